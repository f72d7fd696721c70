/*
 * Models one loaded resource package: a list of drawables keyed by a unique integer type, plus a
 * name-indexed map of every texture those drawables use, and a list of included file names. A
 * drawable is either a static Drawable holding one Texture, or an Animation holding an optional
 * thumbnail and an ordered list of Frame textures. addDrawable must run first so that setPath and
 * bindData can find a texture by name and give it a path or a data buffer. clearEmpty then drops
 * drawables whose textures ended up with neither, and reset recycles every buffer and empties all
 * collections.
 */
package com.vivo.fingerprint.support.resourceloader;

import android.text.TextUtils;

import com.vivo.fingerprint.support.common.DataBuffer;
import com.vivo.fingerprint.support.common.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PackageInfo {
    private static final String TAG = "ResourcesManager";

    /**
     * At most one drawable per type, enforced by addDrawable; insertion order is kept and used by
     * getDrawableAt.
     */
    private List<BaseDrawable> mDrawables = new ArrayList<>();
    /**
     * Keyed by texture name; a later texture with the same name replaces the earlier entry, so
     * setPath and bindData then reach only the later texture.
     */
    private Map<String, Texture> mTextureMap = new HashMap<>();
    private List<String> mIncludeFiles = new ArrayList<>();

    PackageInfo() {}

    /**
     * Rejects null and any drawable whose type is already present, so the first one added wins.
     * For example, adding a second type-3 drawable logs a warning and registers none of its
     * textures.
     */
    void addDrawable(BaseDrawable drawable) {
        if (drawable == null) {
            warning("add empty drawable");
            return;
        }
        for (BaseDrawable d : mDrawables) {
            if (drawable.type == d.type) {
                // 属性ID不能冲突
                warning("duplicate type(%d) in package", drawable.type);
                return;
            }
        }
        mDrawables.add(drawable);

        // Only Drawable and Animation subclasses contribute textures; any other BaseDrawable is
        // stored in the list but adds no map entries.
        if (drawable instanceof Drawable) {
            Drawable d = (Drawable) drawable;
            debug("add texture %s", d.texture.name);
            mTextureMap.put(d.texture.name, d.texture);
        } else if (drawable instanceof Animation) {
            Animation ani = (Animation) drawable;
            if (ani.thumbnail != null) {
                debug("add thumbnail %s", ani.thumbnail.name);
                mTextureMap.put(ani.thumbnail.name, ani.thumbnail);
            }
            // Each frame is registered under its own name, so frames become individually
            // addressable by setPath and bindData.
            int count = ani.getFrameCount();
            for (int i = 0; i < count; ++i) {
                Animation.Frame frame = ani.getFrameAt(i);
                debug("add texture %s", frame.name);
                mTextureMap.put(frame.name, frame);
            }
        }
    }

    int getDrawableCount() {
        return mDrawables.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    BaseDrawable getDrawableAt(int index) {
        if (index < 0 || index >= mDrawables.size())
            return null;
        return mDrawables.get(index);
    }

    void addInclude(String fileName) {
        mIncludeFiles.add(fileName);
    }

    int getIncludeCount() {
        return mIncludeFiles.size();
    }

    String getIncludeAt(int index) {
        if (index < 0 || index >= mIncludeFiles.size())
            return null;
        return mIncludeFiles.get(index);
    }

    /**
     * Linear search returning the first match; because addDrawable refuses duplicate types there
     * is at most one.
     */
    public BaseDrawable getDrawable(int type) {
        for(int i = 0; i < mDrawables.size(); i++) {
            if(mDrawables.get(i).type == type) {
                return mDrawables.get(i);
            }
        }

        return null;
    }

    /*
     * Remove all invalid(empty) drawables.
     */
    void clearEmpty() {
        // Walks backwards so removing an element does not shift the entries still to be visited.
        for (int i = mDrawables.size() - 1; i >= 0; --i) {
            BaseDrawable drawable = mDrawables.get(i);
            // A Drawable is invalid when its texture has neither a non-empty buffer nor a
            // non-empty path; an Animation is invalid when any frame is. An Animation with zero
            // frames counts as valid.
            if (!drawable.isValid()) {
                mDrawables.remove(drawable);
                removeTextureFromDrawable(drawable);
            }
        }
    }

    /**
     * Recycles the buffer of every texture, thumbnail and frame reachable through the drawable
     * list, then clears the drawables, the texture map and the include list together.
     */
    void reset() {
        int count = getDrawableCount();
        for (int i = 0; i < count; i++) {
            BaseDrawable base = getDrawableAt(i);
            if (base instanceof PackageInfo.Drawable) {
                PackageInfo.Drawable d = (PackageInfo.Drawable) base;
                if (d.texture != null) {
                    if (d.texture.buffer != null) {
                        d.texture.buffer.recycle();
                    }
                }
            } else if (base instanceof PackageInfo.Animation) {
                PackageInfo.Animation anim = (PackageInfo.Animation) base;
                if (anim.thumbnail != null) {
                    if (anim.thumbnail.buffer != null) {
                        anim.thumbnail.buffer.recycle();
                    }
                }
                int frameCount = anim.getFrameCount();
                for (int j = 0; j < frameCount; j++) {
                    Animation.Frame frame = anim.getFrameAt(j);
                    if (frame.buffer != null) {
                        frame.buffer.recycle();
                    }
                }
            }
        }
        mDrawables.clear();
        mTextureMap.clear();
        mIncludeFiles.clear();
    }
    /**
     * Undoes addDrawable's map registration for a removed drawable and releases bound data; the
     * buffer null checks are needed because unbindData dereferences the buffer directly.
     */
    private void removeTextureFromDrawable(BaseDrawable drawable) {
        if (drawable instanceof Drawable) {
            Drawable d = (Drawable) drawable;
            debug("remove invalid texture: %s", d.texture.name);
            mTextureMap.remove(d.texture.name);
            if (d.texture.buffer != null) {
                d.texture.unbindData();
            }
        } else if (drawable instanceof Animation) {
            Animation ani = (Animation) drawable;
            if (ani.thumbnail != null && ani.thumbnail.buffer != null) {
                ani.thumbnail.unbindData();
            }
            int count = ani.getFrameCount();
            for (int i = 0; i < count; ++i) {
                Animation.Frame frame = ani.getFrameAt(i);
                debug("remove invalid texture: %s", frame.name);
                mTextureMap.remove(frame.name);
                if (frame.buffer != null) {
                    frame.unbindData();
                }
            }
        }
    }

    /**
     * Only names registered through addDrawable can receive a path; an unknown name is logged as
     * unused and ignored.
     */
    void setPath(String name, String path) {
        Texture d = mTextureMap.get(name);
        if (d != null) {
            d.setPath(path);
        } else {
            warning("texture(%s) in %s not used", name, path);
        }
    }

    /**
     * Unknown names are ignored without a warning; a known texture stores the result of
     * DataBuffer.create(buffer).
     */
    void bindData(String name, DataBuffer buffer) {
        Texture d = mTextureMap.get(name);
        if (d != null) {
            d.bindData(buffer);
        }
    }

    public Texture getTexture(String name) {
        return mTextureMap.get(name);
    }

    /*
     * 基本资源对象
     */
    public static abstract class BaseDrawable {
        /**
         * The key that addDrawable and getDrawable match on.
         */
        protected int type;
        protected String name;

        BaseDrawable(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * Consulted by clearEmpty to decide which drawables to drop.
         */
        abstract boolean isValid();
    }

    /**
     * 纹理对象
     */
    public static class Texture {
        String name;
        String path;
        DataBuffer buffer;

        Texture(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        void bindData(DataBuffer buffer) {
            this.buffer = DataBuffer.create(buffer);
        }

        /**
         * Requires a bound buffer; it recycles it and clears the field, so a second call without
         * rebinding would dereference null.
         */
        public void unbindData() {
            buffer.recycle();
            buffer = null;
        }

        void setPath(String path) {
            this.path = path;
        }

        /**
         * Example: a buffer of size 0 with an empty path is invalid, while a non-empty path alone
         * is enough even with no data bound.
         */
        boolean isValid() {
            return (buffer != null && buffer.size() > 0) || !TextUtils.isEmpty(path);
        }
    }

    /**
     * 静态资源图片对象
     */
    public static class Drawable extends BaseDrawable {
        Texture texture;
        Drawable(int type, String name, String textureName, String texturePath) {
            super(type, name);
            texture = new Texture(textureName, texturePath);
        }

        public String getTextureName() {
            return texture.name;
        }

        @Override
        boolean isValid() {
            return texture.isValid();
        }
    }

    /**
     * 动画资源对象
     */
    public static class Animation extends BaseDrawable {
        List<Frame> items = new ArrayList<>();
        Texture thumbnail;
        /**
         * -1 until setFrameDuration is called; dump prints it as globalDuration.
         */
        int frameDuration = -1;

        public static class Frame extends Texture {
            /**
             * Per-frame value, kept separately from the animation's frameDuration.
             */
            int duration;
            Frame(String name, String path, int duration) {
                super(name, path);
                this.duration = duration;
            }

            public int duration() {
                return duration;
            }
        }

        Animation(int type, String name) {
            super(type, name);
        }

        public Texture getThumbnail() {
            return thumbnail;
        }

        void setThumbnail(String name, String path) {
            thumbnail = new Texture(name, path);
        }

        void setFrameDuration(int duration) {
            frameDuration = duration;
        }
        public int frameDuration() {
            return frameDuration;
        }

        void addFrame(Frame frame) {
            items.add(frame);
        }

        public int getFrameCount() {
            return items.size();
        }

        /**
         * TextUtils.equals treats two nulls as equal, so a null name can match a frame with a null
         * name; returns the first match or -1.
         */
        public int indexOfFrame(String name) {
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                if (TextUtils.equals(name, items.get(i).name)) {
                    return i;
                }
            }
            return -1;
        }

        public Frame getFrameAt(int index) {
            if (index < 0 || index >= items.size())
                return null;
            return items.get(index);
        }

        @Override
        boolean isValid() {
            // Stops at the first frame without data or path, logging its name; the thumbnail is
            // not checked.
            for (Frame i : items) {
                if (!i.isValid()) {
                    warning("invalid drawable %s(no data)", i.name);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Prints every drawable and its textures with path and buffer length, 0 when unbound; produces
     * output only when Config.DEBUG is on, since it goes through debug.
     */
    void dump() {
        debug("PackageInfo:");
        int count = getDrawableCount();
        for (int i = 0; i < count; i++) {
            BaseDrawable base = getDrawableAt(i);
            if (base instanceof Drawable) {
                Drawable d = (Drawable) base;
                debug("--drawable(%d), texture(%s):%s, bufferLen:%d",
                        d.type, d.texture.name, d.texture.path, d.texture.buffer != null ? d.texture.buffer.size() : 0);
            } else if (base instanceof Animation) {
                Animation ani = (Animation) base;
                int frameCount = ani.getFrameCount();
                debug("--animation(%d), frames:%d, globalDuration:%d", ani.type, frameCount, ani.frameDuration);
                if (ani.thumbnail == null) {
                    debug("----thumbnail:null");
                } else {
                    debug("----thumbnail(%s):%s, bufferLen:%d", ani.thumbnail.name, ani.thumbnail.path, ani.thumbnail.buffer != null ? ani.thumbnail.buffer.size() : 0);
                }
                for (int j = 0; j < frameCount; j++) {
                    Animation.Frame frame = ani.getFrameAt(j);
                    debug("----frame(%s):%s, bufferLen:%d", frame.name, frame.path, frame.buffer != null ? frame.buffer.size() : 0);
                }
            }
        }
    }

    /**
     * Formatting happens only when Config.DEBUG is true, so disabled debug calls skip
     * String.format; warning always formats and logs.
     */
    public static void debug(String format, Object... args) {
        if (Config.DEBUG) {
            LogUtils.d(TAG, String.format(format, args));
        }
    }
    public static void warning(String format, Object... args) {
        LogUtils.w(TAG, String.format(format, args));
    }

}
