// Device stand-in for the system content providers the app writes and reads: the fingerprint
// UI's (authority fingerprintui.fpprovider, ResolverHelper: one table per path double_fp_verify,
// quick_start_apps, optional_quick_list) and the user consent record's
// (com.vivo.abe.user.conset.record.provider, PrivacyTermsUtils: one table). Rows are kept in
// memory in the order they were inserted. A selection is "column = ?" / "column != ?" (or a quoted value in place of ?),
// or null for every row.
package com.vivo.fingerprint.shadows;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each authority passed to install gets its own instance, which keeps one in-memory list of rows
 * per last path segment of the Uri, created on first use. Query, update and delete all filter
 * through select, so a selection in any other form throws IllegalArgumentException, and a "?"
 * takes only args[0]. Query ignores sortOrder, update changes the stored rows in place, insert
 * returns the Uri with the table's new row count appended, and getType always gives null.
 */
public class SystemProvider extends ContentProvider {
    public static final String AUTHORITY = "fingerprintui.fpprovider";
    public static final String CONSENT_AUTHORITY = "com.vivo.abe.user.conset.record.provider";
    private static final Pattern WHERE = Pattern.compile("\\s*(\\w+)\\s*(!=|=)\\s*(\\?|'([^']*)')\\s*");
    private final Map<String, List<ContentValues>> mTables = new HashMap<>();

    /** Makes the app's content resolver reach a new, empty provider under each authority. */
    public static void install(Context context) {
        for (String authority : new String[] {AUTHORITY, CONSENT_AUTHORITY}) {
            SystemProvider provider = new SystemProvider();
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            provider.attachInfo(context, info);
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        return mTables.computeIfAbsent(uri.getLastPathSegment(), k -> new ArrayList<>());
    }

    private static List<ContentValues> select(List<ContentValues> rows, String selection, String[] args) {
        if (selection == null) {
            return new ArrayList<>(rows);
        }
        Matcher m = WHERE.matcher(selection);
        if (!m.matches()) {
            throw new IllegalArgumentException("unsupported selection: " + selection);
        }
        String value = "?".equals(m.group(3)) ? args[0] : m.group(4);
        List<ContentValues> selected = new ArrayList<>();
        for (ContentValues row : rows) {
            if (value.equals(row.getAsString(m.group(1))) == "=".equals(m.group(2))) {
                selected.add(row);
            }
        }
        return selected;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        LinkedHashSet<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : select(rows, selection, selectionArgs)) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        rows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> selected = select(table(uri), selection, selectionArgs);
        for (ContentValues row : selected) {
            row.putAll(values);
        }
        return selected.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> selected = select(table(uri), selection, selectionArgs);
        table(uri).removeAll(selected);
        return selected.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
