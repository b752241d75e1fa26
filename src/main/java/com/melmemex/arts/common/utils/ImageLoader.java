/*
 * Wraps Glide requests that put a picture from a URL string, a drawable resource id or a File into
 * an ImageView. Most public methods fill in defaults and delegate to the long loaders, which share
 * one scheme: an empty source shows the placeholder without calling Glide, and each request caches
 * on disk but skips the memory cache. A RoundedImageView target ignores the transformation and the
 * type flag. For other views, the first element of the type varargs picks the path: 1 for an
 * animated GIF, anything else for a bitmap.
 */
package com.melmemex.arts.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.utils.GreyPicTransform;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide 使用类
 */
public class ImageLoader {

    /**
     * Only static methods are offered; the private constructor blocks instances.
     */
    private ImageLoader(){}

    /**
     * Chains through the five- and six-argument overloads: placeholder and error are both 0, there
     * is no transformation, and centre crop applies only when the view is a RoundedImageView.
     */
    public static void loadImage(RequestManager with, ImageView imageView, String url){
        loadImage(with,imageView,url,0, null);
    }

    /**
     * 加载File类型
     */
    public static void loadImage(RequestManager with, ImageView imageView, File file){
        // No placeholder, crop, original-size override or type flag is given, so a non-rounded
        // view takes the plain bitmap path.
        loadImage(with,imageView,file,0,0,false,false, null);
    }


    public static void loadImage(RequestManager with,Transformation<Bitmap> transformationBitmap, ImageView imageView, String url) {
        loadImage(with,imageView,url,0,transformationBitmap);
    }

    /**
     * size true requests Target.SIZE_ORIGINAL, so the image is decoded at its source dimensions
     * instead of being fitted to the view; no crop is applied.
     */
    public static void loadImageSize(RequestManager with, ImageView imageView, String url){
        loadImage(with,imageView,url,0,0,false,true, null);
    }

    /**
     * Same as the URL form but for a drawable resource id; id 0 just sets placeholder 0.
     */
    public static void loadImageSize(RequestManager with, ImageView imageView, int url){
        loadImage(with,imageView,url,0,0,false,true, null);
    }



    /**
     * 加载mipmap 原始图片，跳过内存缓存
     */
    public static void loadImage(RequestManager with, Transformation<Bitmap> transformationBitmap, ImageView imageView, int id){
        // The type flag is omitted, so a non-rounded view gets a static bitmap with the given
        // transformation.
        loadImageAsAsset(with,imageView,id,0,0,false,transformationBitmap);
    }

    /**
     * 加载gif图片
     */
    public static void loadImageASGif(RequestManager with, Transformation<Bitmap> transformationBitmap, ImageView imageView, String url){
        // Type 1 selects the GIF path for ordinary views; for a RoundedImageView the URL must
        // contain ".gif" instead, since that branch ignores the flag.
        loadImage(with,imageView,url,0,0,false,transformationBitmap,1);
    }

    /**
     * 加载mipmap 原始gif图片，跳过内存缓存
     */
    public static void loadImageASGif(RequestManager with, Transformation<Bitmap> transformationBitmap, ImageView imageView, int id){
        // Routes a resource id to the GIF path; on a RoundedImageView, loadImageAsAsset still
        // loads a plain bitmap.
        loadImageAsAsset(with,imageView,id,0,0,false,transformationBitmap,1);
    }

    /**
     * 后台获取bitmap，不要在主线程中调用
     */
    public static Bitmap loadImageASBitmap(RequestManager with, String url) throws ExecutionException, InterruptedException {
        // Blocks the calling thread until Glide finishes; a failed load surfaces as
        // ExecutionException and an interrupt as InterruptedException.
        return with.asBitmap().load(url).centerCrop().submit().get();
    }

    public static void loadImage(RequestManager with, ImageView imageView, String url, int placeholderId,
                                 Transformation<Bitmap> transformationBitmap) {
        // The placeholder doubles as the error image.
        loadImage(with, imageView, url, placeholderId, placeholderId, transformationBitmap);
    }

    // 圆角控件默认居中裁剪
    public static void loadImage(RequestManager with, ImageView imageView, String url, int placeholderId, int errorId,
                                 Transformation<Bitmap> transformationBitmap) {
        // Centre crop is switched on exactly when the target is a RoundedImageView: the same call
        // crops on a rounded view and does not crop on a plain ImageView; no original-size
        // override is set.
        loadImage(with, imageView, url, placeholderId, errorId, imageView instanceof RoundedImageView, transformationBitmap);
    }

    /**
     * 注意：此方法加载跳过内存缓存
     * 加载本地原始mipmap图片
     */
    public static void loadImageAsAsset(RequestManager with, final ImageView imageView, int id,
                                        int placeholderId, int errorId,
                                        boolean isCenterCrop, Transformation<Bitmap> transformationBitmap, int... type) {

        // Resource id 0 means no image, so the placeholder is set directly and no request is
        // started.
        if (id == 0){
            imageView.setImageResource(placeholderId);
            return;
        }

        // Rounded views take no transformation or type flag; their options carry only caching,
        // placeholder, error and optional crop.
        if (imageView instanceof RoundedImageView) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(placeholderId);
            options.error(errorId);
            if (isCenterCrop) {
                options.centerCrop();
            }
            with.asBitmap()
                    .load(id)
                    .skipMemoryCache(true)
                    .apply(options).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap pResource) {
                    // Hands the decoded bitmap straight to the view's setImageBitmap.
                    imageView.setImageBitmap(pResource);
                }
            });
        } else {
            // Only a first vararg equal to 1 selects GIF decoding; an empty array or any other
            // value falls through to the bitmap path.
            if (type.length > 0 && type[0] == 1) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);

                if (isCenterCrop) {
                    options.centerCrop();
                }

                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                // DiskCacheStrategy.ALL together with skipMemoryCache(true) keeps results on disk
                // and re-reads them from there, never from Glide's memory cache.
                with.asGif().load(id).skipMemoryCache(true).apply(options).into(imageView);

            } else {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);

                if (isCenterCrop) {
                    options.centerCrop();
                }

                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                with.asBitmap().load(id).skipMemoryCache(true).apply(options).into(imageView);
            }
        }
    }

    /**
     * 以灰度方式加载图片
     */
    public static void loadPicImage(RequestManager with, ImageView imageView, String url) {
        // Only disk caching and the grey transform are set; no placeholder, error drawable or crop
        // is given.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        //使用灰度转换
        requestOptions.transform(new GreyPicTransform());
        with.asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .apply(requestOptions).into(imageView);
    }


    /**
     * Forwards to the nine-argument URL loader with size false, passing the varargs through
     * unchanged.
     */
    public static void loadImage(RequestManager with, ImageView imageView, String id,
                                 int placeholderId, int errorId,
                                 boolean isCenterCrop, Transformation<Bitmap> transformationBitmap, int... type) {
        loadImage(with, imageView, id, placeholderId, errorId, isCenterCrop, false,transformationBitmap, type);
    }

    /**
     * 加载网络图片,加载gif图片 和转换处理方案
     * @param with glide的上下文
     * @param imageView 显示控件
     * @param id 地址
     * @param placeholderId 默认占位图片
     * @param errorId 加载错误占位图片
     * @param isCenterCrop 是否居中裁剪
     * @param size 是否加载原图尺寸大小
     * @param transformationBitmap 转换处理方式
     * @param type 扩展标记类型
     */
    public static void loadImage(RequestManager with, final ImageView imageView, String id,
                                 int placeholderId, int errorId,
                                 boolean isCenterCrop,boolean size, Transformation<Bitmap> transformationBitmap, int... type) {

        // TextUtils.isEmpty catches both null and "", so neither reaches Glide.
        if (TextUtils.isEmpty(id)){
            imageView.setImageResource(placeholderId);
            return;
        }

        // The rounded path ignores the transformation and the type flag; GIF handling depends on
        // the URL text instead.
        if (imageView instanceof RoundedImageView) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(placeholderId);
            options.error(errorId);
            if (size){
                // Target.SIZE_ORIGINAL on both sides asks Glide for the source size; without it,
                // sizing follows the target view.
                options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
            }
            if (isCenterCrop) {
                options.centerCrop();
            }
            if (id.contains(".gif")){
                with.asGif()
                        .load(id)
                        .skipMemoryCache(true)
                        .apply(options)
                        .into(imageView);
            } else {
                with.asBitmap()
                        .load(id)
                        .skipMemoryCache(true)
                        .apply(options).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap pResource) {
                        imageView.setImageBitmap(pResource);
                    }
                });
            }
        } else {
            // Ordinary views ignore the ".gif" text, so a GIF URL without type 1 is decoded as a
            // single bitmap.
            if (type.length > 0 && type[0] == 1) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);
                if (size){
                    options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
                }

                if (isCenterCrop) {
                    options.centerCrop();
                }

                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                with.asGif().load(id).skipMemoryCache(true).apply(options).into(imageView);

            } else {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);
                if (isCenterCrop) {
                    options.centerCrop();
                }
                if (size){
                    options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
                }
                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                with.asBitmap().load(id).skipMemoryCache(true).apply(options).into(imageView);

            }
        }
    }


    /**
     * 加载资源图片,加载gif图片 和转换处理方案
     * @param with glide的上下文
     * @param imageView 显示控件
     * @param id 资源id
     * @param placeholderId 默认占位图片
     * @param errorId 加载错误占位图片
     * @param isCenterCrop 是否居中裁剪
     * @param size 是否加载原图尺寸大小
     * @param transformationBitmap 转换处理方式
     * @param type 扩展标记类型
     */
    public static void loadImage(RequestManager with, final ImageView imageView, int id,
                                 int placeholderId, int errorId,
                                 boolean isCenterCrop,boolean size, Transformation<Bitmap> transformationBitmap, int... type) {

        // id 0 counts as no resource, as in loadImageAsAsset; unlike that method, this one honours
        // the size flag.
        if (id == 0){
            imageView.setImageResource(placeholderId);
            return;
        }

        // A RoundedImageView always gets a bitmap here, so type 1 has no effect on it.
        if (imageView instanceof RoundedImageView) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(placeholderId);
            options.error(errorId);
            if (size){
                options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
            }
                if (isCenterCrop) {
                    options.centerCrop();
                }
                with.asBitmap()
                        .load(id)
                        .skipMemoryCache(true)
                        .apply(options).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap pResource) {
                        imageView.setImageBitmap(pResource);
                    }
                });
        } else {
            if (type.length > 0 && type[0] == 1) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);
                if (size){
                    options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
                }

                if (isCenterCrop) {
                    options.centerCrop();
                }

                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                // Resource ids are decoded as GIF only when type 1 is passed.
                with.asGif().load(id).skipMemoryCache(true).apply(options).into(imageView);

            } else {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);
                if (isCenterCrop) {
                    options.centerCrop();
                }
                if (size){
                    options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
                }
                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                with.asBitmap().load(id).skipMemoryCache(true).apply(options).into(imageView);

            }
        }
    }


    /**
     * 加载File
     * @param with glide的上下文
     * @param imageView 显示控件
     * @param file 地址
     * @param placeholderId 默认占位图片
     * @param errorId 加载错误占位图片
     * @param isCenterCrop 是否居中裁剪
     * @param size 是否加载原图尺寸大小
     * @param transformationBitmap 转换处理方式
     * @param type 扩展标记类型
     */
    public static void loadImage(RequestManager with, final ImageView imageView, File file,
                                 int placeholderId, int errorId,
                                 boolean isCenterCrop,boolean size, Transformation<Bitmap> transformationBitmap, int... type) {

        // Only null is cut short; a File that does not exist still goes to Glide, which then shows
        // errorId.
        if (file == null){
            imageView.setImageResource(placeholderId);
            return;
        }

        // Same rounded handling as the resource-id loader: bitmap target, with the transformation
        // and type ignored.
        if (imageView instanceof RoundedImageView) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(placeholderId);
            options.error(errorId);
            if (size){
                options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
            }
            if (isCenterCrop) {
                options.centerCrop();
            }
            with.asBitmap()
                    .load(file)
                    .skipMemoryCache(true)
                    .apply(options).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap pResource) {
                    imageView.setImageBitmap(pResource);
                }
            });
        } else {
            // type[0] == 1 decodes the file as an animated GIF; otherwise it is a static bitmap
            // with the optional transformation.
            if (type.length > 0 && type[0] == 1) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);
                if (size){
                    options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
                }

                if (isCenterCrop) {
                    options.centerCrop();
                }

                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                with.asGif().load(file).skipMemoryCache(true).apply(options).into(imageView);

            } else {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(placeholderId);
                options.error(errorId);
                if (isCenterCrop) {
                    options.centerCrop();
                }
                if (size){
                    options.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
                }
                if (transformationBitmap != null) {
                    options.transform(transformationBitmap);
                }

                with.asBitmap().load(file).skipMemoryCache(true).apply(options).into(imageView);

            }
        }
    }

}
