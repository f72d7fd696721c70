/*
 * Loads a resource package and decodes its textures on demand. loadPackage decodes package.xml
 * through ResourcesLoader, and onPackageXmlLoaded parses its include, drawable and animation
 * elements into the shared PackageInfo. It then queues one scan for the package file and one for
 * each include. Every scan runs on the handler's looper and reports each entry it finds to
 * PackageInfo.setPath, and the last scan to finish posts the PackageLoadListener callback.
 * loadDrawable and loadTexture decode entries through listeners that can bind the buffer into
 * PackageInfo and forward it to the caller; they decode only frames or textures whose path is
 * non-empty.
 */
package com.vivo.fingerprint.support.resourceloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.fingerprint.support.common.DataBuffer;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.support.common.Utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also serves as the handler callback, so scan and finish messages run on the looper given to the
 * constructor.
 */
public class ResourcesManager implements Handler.Callback {

    static final String TAG = "ResourcesManager";

    /**
     * Name of the descriptor entry that loadPackage decodes; onEntryFound skips it so it is never
     * recorded as a resource path.
     */
    private static final String RESOURCES_PACKAGE_XML = "package.xml";
    private static final String TAG_PACKAGE = "package";
    private static final String TAG_INCLUDE = "include";
    private static final String ATTR_PATH = "path";
    private static final String TAG_DRAWABLE = "drawable";
    private static final String TAG_ANIMATION = "animation";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_COUNT = "count";
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_THUMBNAL = "thumbnail";
    private static final String ATTR_TEXTURE = "texture";
    private static final String TAG_ITEM = "item";

    /**
     * Message codes handled in handleMessage: one queues a scan of a single path, the other
     * reports that every scan is done.
     */
    private static final int MSG_SCAN_DEPENDS = 1;
    private static final int MSG_NOTIFY_PACKAGED_LOADED = 2;

    /**
     * The path exactly as given to loadPackage, not made absolute; it is the first scan target and
     * the base path passed to every thumbnail and frame built while parsing.
     */
    private String mPackagePath;
    /**
     * One instance for the whole object; reset on each loadPackage and used as the lock shared by
     * onPackageXmlLoaded and the scan message.
     */
    private final PackageInfo mPackage;
    private ResourcesLoader mResourceLoader;
    /**
     * Default for a missing or unparsable type attribute; an element that ends up with this value
     * is skipped, and so is one whose type is literally -1.
     */
    private final static int INVALID_TYPE = -1;

    private Handler mHandler;

    private PackageLoadListener mPackageLoadListener;
    /**
     * Created again after each successful parse, so its scan count covers only that load.
     */
    private ResourceLoadListener mResourceLoaderListener;

    /**
     * A null looper falls back to the main looper, where scans and the finish callback then run.
     */
    public ResourcesManager(Looper looper) {
        mResourceLoader = new ResourcesLoader();
        mPackage = new PackageInfo();

        if (looper == null) looper = Looper.getMainLooper();

        mHandler = new Handler(looper, this);
    }

    public PackageInfo.BaseDrawable getDrawable(int type){
        Utils.assertTrue(mPackage != null);
        return mPackage.getDrawable(type);
    }

    /**
     * Clears the previous package and replaces the listener before decoding, so one manager tracks
     * only the most recent load.
     */
    public void loadPackage(String filepath, PackageLoadListener listener) {
        mPackagePath = filepath;
        mPackage.reset();

        mPackageLoadListener = listener;
        // The absolute path goes to the decoder, while mPackagePath keeps the original string.
        filepath = new File(filepath).getAbsolutePath();

        mResourceLoader.decode(filepath, RESOURCES_PACKAGE_XML, null,
                (entry)->onPackageXmlLoaded(entry));
    }

    public void loadDrawable(PackageInfo.BaseDrawable drawable,
                             DrawableLoadListener loadListener,
                             BufferProvider provider, boolean enableCache) {
        DrawableDecodeListener decodeListener = new DrawableDecodeListener(
                drawable, loadListener, mPackage, enableCache);

        if (drawable instanceof PackageInfo.Drawable) {
            // A single texture is one piece, so its one decode reports a remaining count of 0.
            decodeListener.setRefCount(1);
            PackageInfo.Texture texture = ((PackageInfo.Drawable)drawable).texture;

            if (!TextUtils.isEmpty(texture.path)) {
                mResourceLoader.decode(texture.path, texture.name, provider, decodeListener);
            } else {
                // Nothing is decoded here, so loadListener is never called for this drawable.
                error("can't find text(%s) entry.", texture.getName());
            }

        } else if (drawable instanceof PackageInfo.Animation) {
            PackageInfo.Animation animation = (PackageInfo.Animation) drawable;
            final int count = animation.getFrameCount();
            // One count per frame that has a path. Each decoded frame decrements it and the listener
            // receives what remains, so 0 marks the last frame.
            int valid = 0;
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(animation.getFrameAt(i).path)) valid++;
            }
            // Example: 3 frames, one without a path gives 2; the first decoded frame reports 1 and
            // the second reports 0. With no valid frames nothing is decoded and the listener never
            // fires.
            decodeListener.setRefCount(valid);

            for (int i = 0; i < count; i++) {
                PackageInfo.Animation.Frame frame = animation.getFrameAt(i);

                if (TextUtils.isEmpty(frame.path)) {
                    warning("can't find frame(%s) entry.", frame.name);
                } else {
                    mResourceLoader.decode(frame.path, frame.name, provider, decodeListener);
                }
            }
        }
    }

    /**
     * Returns the decoder's Future, which the caller can hand to stopLoad; the texture's own path
     * and name select the entry.
     */
    public Future<Void> loadTexture(PackageInfo.Texture texture,
                                    TextureLoadListener loadListener,
                                    BufferProvider provider, boolean enableCache) {

        TextureDecodeListener decodeListener = new TextureDecodeListener(
                texture, loadListener, mPackage, enableCache);

        return mResourceLoader.decode(texture.path, texture.name, provider, decodeListener);
    }

    public void stopLoad(Future<Void> future) {
        // The cancel is posted rather than run directly, so it runs on the handler's looper after
        // messages already queued there.
        mHandler.post(()->mResourceLoader.cancel(future));
    }

    /**
     * Returns true even when parsing fails; in that case no scan is queued and the
     * PackageLoadListener is never called.
     */
    private boolean onPackageXmlLoaded(ResourcesLoader.ResourceEntry entry) {

        DataBuffer buffer = entry.buffer;
        if (!parsePackageInfo(buffer.data(), buffer.size())) {
            warning("parse package failed!");
            return true;
        }

        // Starts at a count of 0, and scanDepends adds one for each path it queues.
        mResourceLoaderListener = new ResourceLoadListener(mPackage);
        // handleMessage takes the same lock, so on another thread no scan starts until every path
        // below has been counted; an early scan cannot bring the count to zero while others are
        // still being added.
        synchronized (mPackage) {
            // 1. entry scan
            scanDepends(mPackagePath);

            // 2. include scan
            final int count = mPackage.getIncludeCount();
            for (int i = 0; i < count; i++) {
                String path = mPackage.getIncludeAt(i);
                // Empty include paths are skipped; a relative include resolves against the process
                // working directory, not the package file.
                if (!TextUtils.isEmpty(path)) scanDepends(path);
            }
        }

        return true;
    }

    /**
     * A path that is missing or unreadable is only logged and never counted; if no path qualifies,
     * onScanFinished never runs and no finish message is sent.
     */
    private void scanDepends(String path) {
        File file = new File(path);
        path = file.getAbsolutePath();

        if (!file.exists()) {
            warning("depend not exist:%s", path);
            return;
        } else if(!file.canRead()){
            warning("depend can't read:%s", path);
            return;
        }

        // Counted before the message is sent, so the count is already raised when the scan can
        // finish.
        mResourceLoaderListener.increment();
        mHandler.obtainMessage(MSG_SCAN_DEPENDS, path)
                .sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            case MSG_SCAN_DEPENDS: {
                synchronized (mPackage) {
                    String path = (String) msg.obj;
                    debug("decode depend %s", path);
                    // The shared listener receives every entry and the end of each scan, for the
                    // package file and each include.
                    mResourceLoader.scan(path, mResourceLoaderListener);
                }
                break;
            }

            case MSG_NOTIFY_PACKAGED_LOADED: {
                // A listener replaced by a later loadPackage gets this result instead.
                if (mPackageLoadListener != null) {
                    mPackageLoadListener.onPackageLoadFinished(mPackage);
                }
                break;
            }

            default:
                // debug has an empty body, so this logs nothing.
                debug("unknown message " + msg.what);
        }

        return true;
    }

    // ------------------------------------------------
    // methods used to parsed package xml.
    // ------------------------------------------------

    private boolean parsePackageInfo(byte[] data, int size) {
        boolean result = false;
        // Only the first size bytes are decoded as UTF-8, because the buffer may be larger than
        // its content.
        StringReader reader = new StringReader(new String(data, 0, size, Charset.forName("UTF-8")));

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            // On an exception, elements parsed before the failure stay in mPackage, but the method
            // still returns false.
            parsePackageLocked(parser, mPackage);

            result = true;
        } catch (XmlPullParserException | IOException e) {
            error("Failed parsing package: %s", e.getMessage());
        } finally {
            Utils.closeSilently(reader);
        }

        return result;
    }

    /**
     * Skips everything until the first package element, parses that element, then stops, so later
     * package elements are ignored.
     */
    private void parsePackageLocked(XmlPullParser parser, PackageInfo pkg)
            throws IOException, XmlPullParserException {
        int packageDepth = parser.getDepth();
        int type;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG
                || (parser.getDepth() > packageDepth))) {
            if ((type == XmlPullParser.END_TAG) || (type == XmlPullParser.TEXT)) {
                continue;
            }

            String tagName = parser.getName();
            if (tagName.equals(TAG_PACKAGE)) {
                parsePackageInternal(parser, pkg);
                break;
            }
        }
    }

    /**
     * Depth is read at the package start tag, and the loop ends at the end tag with the same
     * depth. Children of include or drawable are not skipped, so they are handled here as if they
     * were package children.
     */
    private void parsePackageInternal(XmlPullParser parser, PackageInfo pkg)
            throws IOException, XmlPullParserException {
        int packageDepth = parser.getDepth();
        int type;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG
                || (parser.getDepth() > packageDepth))) {
            if ((type == XmlPullParser.END_TAG) || (type == XmlPullParser.TEXT)) {
                continue;
            }

            final String tag = parser.getName();
            if (tag.equals(TAG_INCLUDE)) {
                String path = parser.getAttributeValue(null, ATTR_PATH);
                if (TextUtils.isEmpty(path)) {
                    warning("include without path!");
                } else {
                    pkg.addInclude(path);
                }
            } else if (tag.equals(TAG_ANIMATION)) {
                final int animType = getAttributeValueInt(parser, ATTR_TYPE, INVALID_TYPE);
                if (animType == INVALID_TYPE) {
                    warning("invalid animation type!");
                    // The animation's item children are not consumed, so this loop then reaches
                    // them and logs them as unknown tags.
                    continue;
                }

                String animName = parser.getAttributeValue(null, ATTR_NAME);
                if (TextUtils.isEmpty(animName)) {
                    // A missing name only warns; the animation is still built and added.
                    warning("animation(%d) without name!", animType);
                }

                PackageInfo.Animation animation = new PackageInfo.Animation(animType, animName);
                int duration = getAttributeValueInt(parser, ATTR_DURATION, 0);
                // Zero, negative or unparsable durations leave the animation's own frame duration
                // unchanged.
                if (duration > 0) {
                    animation.setFrameDuration(duration);
                }

                String thumb = parser.getAttributeValue(null, ATTR_THUMBNAL);
                if (!TextUtils.isEmpty(thumb)) {
                    animation.setThumbnail(thumb, mPackagePath);
                }

                String template = parser.getAttributeValue(null, ATTR_TEXTURE);
                if (TextUtils.isEmpty(template)) {
                    parseAnimation(parser, animation);
                } else {
                    // This branch does not read the element's children, so any item tags inside
                    // reach the package loop and are logged as unknown.
                    parseAnimationRegex(parser, animation, template);
                }

                pkg.addDrawable(animation);

            } else if (tag.equals(TAG_DRAWABLE)) {
                int drawableType = getAttributeValueInt(parser, ATTR_TYPE, INVALID_TYPE);
                if (drawableType == INVALID_TYPE) {
                    warning("drawable invalid type!");
                    continue;
                }

                String name = parser.getAttributeValue(null, ATTR_NAME);
                if (TextUtils.isEmpty(name)) {
                    warning("drawable without name!");
                }

                String texture = parser.getAttributeValue(null, ATTR_TEXTURE);
                if (TextUtils.isEmpty(texture)) {
                    // Without a texture, the drawable is not added at all, unlike a missing name.
                    warning("drawable(%d) without texture", drawableType);
                    continue;
                }

                // Built with a null path, so loadDrawable decodes it only if its texture path has
                // been set by then.
                PackageInfo.Drawable drawable = new PackageInfo.Drawable(drawableType, name, texture, null);
                pkg.addDrawable(drawable);

            } else {
                warning("unknown tag %s in package", tag);
            }
        }
    }

    /**
     * Reads item children until the animation's end tag; a frame duration of 0 or less falls back
     * to the animation's frame duration, as set above.
     */
    private void parseAnimation(XmlPullParser parser, PackageInfo.Animation animation)
            throws IOException, XmlPullParserException {
        int animationDepth = parser.getDepth();
        int type;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG
                || parser.getDepth() > animationDepth)) {

            if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(TAG_ITEM)) {
                String texture = parser.getAttributeValue(null, ATTR_TEXTURE);
                if (TextUtils.isEmpty(texture)) {
                    warning("item in animation(%d) without drawable", animation.type);
                    // An item without a texture is skipped and adds no frame.
                    continue;
                }

                int duration = getAttributeValueInt(parser, ATTR_DURATION, 0);
                if (duration <= 0) {
                    duration = animation.frameDuration();
                }

                PackageInfo.Animation.Frame frame = new PackageInfo.Animation.Frame(texture, mPackagePath, duration);
                animation.addFrame(frame);

            } else {
                warning("unknown tag %s in animation(%d)", tag, animation.type);
            }
        }
    }

    // texture holds a frame placeholder like {n18} before the extension, eg: s_{n18}.png;
    // without a number in the placeholder, the "count" attribute gives the frame count
    private void parseAnimationRegex(XmlPullParser parser, PackageInfo.Animation animation,
                                     String texture) {
        try {
            // Requires the placeholder to sit right before the final extension; otherwise no
            // frames are added.
            Pattern pattern = Pattern.compile("\\{n([0-9]*)\\}.([a-zA-Z_0-9]+)$");
            Matcher matcher = pattern.matcher(texture);
            if (!matcher.find()) {
                warning("not regex frames in animation(%d)", animation.type);
                return;
            }

            // A positive number inside the placeholder wins; otherwise count is used. Example:
            // s_{n18}.png gives 18 frames, while s_{n}.png with count="5" gives 5.
            int frames = -1;
            pattern = Pattern.compile("\\{n([0-9]*)\\}"); //match numbers like {n18} in src
            matcher = pattern.matcher(texture);
            if (matcher.find()) {
                String num = matcher.group(1);
                if (!TextUtils.isEmpty(num))
                    frames = Integer.parseInt(num);
            }

            if (frames <= 0)
                frames = getAttributeValueInt(parser, ATTR_COUNT, 0);

            String ext = "";
            // The extension found here is only passed to debug output.
            pattern = Pattern.compile(".([a-zA-Z_0-9]+)$"); //find extension like .png
            matcher = pattern.matcher(texture);
            if (matcher.find())
                ext = matcher.group(1);

            debug("count:%d, ext:%s", frames, ext);

            pattern = Pattern.compile("\\{n([0-9]*)\\}");
            matcher = pattern.matcher(texture);
            // Uses the element's duration as given, 0 if absent, with no fallback to the
            // animation's frame duration as parseAnimation has.
            int duration = getAttributeValueInt(parser, ATTR_DURATION, 0);

            for (int i = 1; i <= frames; i++) {
                // Every placeholder is replaced by the plain index, starting at 1 with no padding:
                // s_{n18}.png yields s_1.png up to s_18.png.
                String src = matcher.replaceAll(Integer.toString(i));
                debug("add frame(regex):%s, duration:%d", src, duration);

                PackageInfo.Animation.Frame frame = new PackageInfo.Animation.Frame(src, mPackagePath, duration);
                animation.addFrame(frame);
            }

        } catch (IllegalStateException | PatternSyntaxException | NumberFormatException e) {
            // A placeholder number too large for an int fails before the loop, so no frames are
            // added.
            warning("error %s", e.getMessage());
        }
    }

    /**
     * An absent or empty attribute returns the default without trying to parse it.
     */
    private static int getAttributeValueInt(XmlPullParser parser, String attribute, int defaultValue) {
        String valueString = parser.getAttributeValue(null, attribute);
        if (TextUtils.isEmpty(valueString))
            return defaultValue;

        return getInteger(valueString, defaultValue);
    }

    /**
     * Text that is not a valid int gives the default: "abc" returns it, while "-1" returns -1.
     */
    private static int getInteger(String text, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
        }

        return value;
    }

    // ------------------------------------------------
    // log
    // ------------------------------------------------
    private static void debug(String fmt, Object... args) {
    }

    /**
     * Formats with String.format, so the number of args must fit the format string.
     */
    private static void warning(String fmt, Object... args) {
        LogUtils.w(TAG, String.format(fmt, args));
    }

    private static void error(String fmt, Object... args) {
        LogUtils.e(TAG, String.format(fmt, args));
    }

    // ------------------------------------------------
    // package event
    // ------------------------------------------------
    private class ResourceLoadListener implements ResourcesLoader.ScanListener {
        /**
         * Number of queued scans that have not finished yet.
         */
        private AtomicInteger mRefCount;
        private PackageInfo mPackageInfoInternal;

        ResourceLoadListener(PackageInfo pkg) {
            mPackageInfoInternal = pkg;
            mRefCount = new AtomicInteger(0);
        }

        void setRefCount(int newRefCount) {
            mRefCount.getAndSet(newRefCount);
        }

        int increment() {
            return mRefCount.incrementAndGet();
        }

        @Override
        public void onEntryFound(String path, String entryName, int remain) {
            debug("%s@%s, remain:%d", entryName, path, remain);
            if (TextUtils.equals(entryName, RESOURCES_PACKAGE_XML))
                return;

            // Each entry name found in a scanned file is mapped to that file's absolute path.
            mPackageInfoInternal.setPath(entryName, path);
        }

        @Override
        public void onScanFinished(String path, boolean canceled) {
            debug("package scan finished(cancel:%b), path:%s", canceled, path);
            // A canceled scan counts the same as a completed one; the scan that brings the count
            // to 0 or below finishes the package.
            int refCount = mRefCount.decrementAndGet();
            if (refCount <= 0) {
                mPackageInfoInternal.clearEmpty();
                mPackageInfoInternal.dump();

                // Posted rather than called directly, so onPackageLoadFinished runs on the
                // handler's looper.
                mHandler.obtainMessage(MSG_NOTIFY_PACKAGED_LOADED)
                        .sendToTarget();
            }
        }
    }

    /**
     * Shared by the texture and drawable listeners: optionally binds each loaded buffer into
     * PackageInfo, then passes it to the subclass.
     */
    private abstract class EntryDecodeListener implements ResourcesLoader.EntryLoadListener {
        PackageInfo mPackageInfoInternal;
        boolean mEnableCache;

        /**
         * The enableBind argument becomes the cache flag that decides whether buffers are bound.
         */
        EntryDecodeListener(PackageInfo info, boolean enableBind) {
            mPackageInfoInternal = info;
            mEnableCache = enableBind;
        }

        @Override
        public boolean onResourceLoaded(ResourcesLoader.ResourceEntry entry) {
            Utils.assertTrue(entry != null);

            String name = entry.getName();
            debug("resource %s loaded", name);

            DataBuffer buffer = entry.buffer;

            // Binding happens before the subclass callback, so the package already holds the
            // buffer when the caller is notified.
            if (mEnableCache)
                mPackageInfoInternal.bindData(name, buffer);

            return onDataLoaded(name, buffer);
        }

        protected abstract boolean onDataLoaded(String name, DataBuffer buffer);
    }

    /**
     * Forwards the one texture buffer to the caller, who gets the Texture object passed to
     * loadTexture.
     */
    private class TextureDecodeListener extends EntryDecodeListener {
        private PackageInfo.Texture mTexture;
        private TextureLoadListener mLoadListener;

        TextureDecodeListener(PackageInfo.Texture texture, TextureLoadListener loadListener,
                              PackageInfo info, boolean enableBind) {
            super(info, enableBind);
            mTexture = texture;
            mLoadListener = loadListener;
        }

        @Override
        protected boolean onDataLoaded(String name, DataBuffer buffer) {
            if (mLoadListener != null) {
                mLoadListener.onTextureLoaded(mTexture, buffer);
            }

            // Returns true whether or not a listener was given.
            return true;
        }
    }

    /**
     * Reports each decoded piece of a drawable: the whole texture for a Drawable, one frame for an
     * Animation.
     */
    private class DrawableDecodeListener extends EntryDecodeListener {
        private PackageInfo.BaseDrawable mDrawable;
        private DrawableLoadListener mLoadListener;
        /**
         * Pieces still expected; loadDrawable sets it before starting any decode.
         */
        private AtomicInteger mRefCount;

        DrawableDecodeListener(PackageInfo.BaseDrawable drawable, DrawableLoadListener loadListener,
                               PackageInfo info, boolean enableBind) {
            super(info, enableBind);
            mDrawable = drawable;
            mLoadListener = loadListener;
            mRefCount = new AtomicInteger(0);
        }

        void setRefCount(int newRefCount) {
            mRefCount.getAndSet(newRefCount);
        }

        @Override
        protected boolean onDataLoaded(String name, DataBuffer buffer) {
            // Decremented before the callback, so the caller receives the number of pieces still
            // pending.
            int count = mRefCount.decrementAndGet();

            if (mLoadListener != null) {
                int layer = 0;
                if (mDrawable instanceof PackageInfo.Animation) {
                    // The layer is the frame's index, found by its entry name; a single Drawable
                    // always reports layer 0.
                    layer = ((PackageInfo.Animation) mDrawable).indexOfFrame(name);
                    Utils.assertTrue(layer >= 0);
                }

                mLoadListener.onDrawableLoaded(mDrawable, buffer, layer, count);
            }

            return true;
        }
    }

    // ------------------------------------------------
    // public interfaces
    // ------------------------------------------------
    public static interface PackageLoadListener {
        /**
         * Called once per successful load, on the handler's looper, after every queued scan has
         * finished.
         */
        void onPackageLoadFinished(PackageInfo pkg);
    }

    public static interface TextureLoadListener {
        /**
         * Receives the texture given to loadTexture and its decoded buffer.
         */
        void onTextureLoaded(PackageInfo.Texture texture, DataBuffer data);
    }

    public static interface DrawableLoadListener {
        /**
         * layerIndex is the frame index, or 0 for a single texture; refCount is the number of
         * pieces still pending, so 0 means this was the last.
         */
        void onDrawableLoaded(PackageInfo.BaseDrawable drawable, DataBuffer data, int layerIndex, int refCount);
    }
}
