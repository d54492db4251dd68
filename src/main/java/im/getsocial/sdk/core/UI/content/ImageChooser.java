/*
 * Shows a three-column picker grid of device images from MediaStore, newest first. A screenshot
 * cell comes before them, preceded by a camera cell when the device has a camera and the CAMERA
 * permission is granted. Thumbnails are decoded on one background ImageLoader thread fed by a
 * first-in, first-out queue of ImageLoadAction objects. Each grid cell keeps its current action in
 * its tag, so reusing the cell or calling destroy() cancels a pending load. A screenshot pick is
 * delivered through onImageBitmap and a gallery pick through onImagePath, and either one then
 * returns to the previous view.
 */
package im.getsocial.sdk.core.UI.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.strings.Localisation;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ImageChooser extends ContentView {
    private static final int numColumns = 3;
    private static final int spacingOMG = 4;

    /**
     * Decides whether there are one or two leading special cells, which shifts every cursor row by
     * that count in both the adapter and the click handler.
     */
    private boolean hasAvailableCamera = false;
    /**
     * MediaStore result with the _ID and DATA columns. It is null if the query throws
     * SecurityException, and then only the special cells appear.
     */
    private Cursor cursor;
    private GridView gridView;
    private int spacing;
    private Bitmap camera;
    private Bitmap screenshot;
    private Bitmap placeholder;
    private OnImageListener onImageListener;

    private ImageLoader imageLoader;

    public ImageChooser(Context context, int size, final OnImageListener onImageChoosenListener) {
        super(context);

        this.onImageListener = onImageChoosenListener;

        setTitle(Localisation.getStrings().ChoosePhoto);

        hasAvailableCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (hasAvailableCamera) {

        }

        // Initialize image loader
        imageLoader = new ImageLoader();
        // One loader thread per chooser. destroy() and onDestroy() interrupt it.
        imageLoader.start();

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, "`datetaken` DESC");
        } catch (SecurityException e) {
            cursor = null;
        }

        spacing = scale(2);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);

        // A size change invalidates each cell's computed side length. Queued loads are therefore
        // dropped and a fresh Adapter rebuilds the cells at the new width.
        gridView = new GridView(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                imageLoader.clearImageLoadActions();
                setAdapter(new Adapter());
            }
        };
        gridView.setLayoutParams(params);
        gridView.setNumColumns(numColumns);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setHorizontalSpacing(spacing - spacing);
        gridView.setVerticalSpacing(spacing - spacing);
        gridView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is removed and loading is stopped before acting, so a second tap
                // cannot deliver another image.
                gridView.setOnItemClickListener(null);
                destroy();
                if (position == 0 && hasAvailableCamera) {
                } else if (position == 0 || position == 1 && hasAvailableCamera) {
                    GetSocial.getInstance().takeScreenshot(new GetSocial.OnScreenshotTakenListener() {
                        @Override
                        public void onScreenshotTaken(Bitmap bitmap) {
                            onImageChoosenListener.onImageBitmap(bitmap);
                        }
                    });
                    previous();
                } else {
                    // Gallery cells map to cursor rows by subtracting the special-cell count. For
                    // example, position 5 is row 3 with a camera and row 4 without one.
                    cursor.moveToPosition(position - (hasAvailableCamera ? 2 : 1));
                    onImageChoosenListener.onImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    previous();
                }
            }
        });
        addStaticView(gridView);
    }

    /**
     * Stops the loader and cancels each visible cell's action, recycling any bitmap it holds. It
     * then clears the images and detaches the adapter; the cursor is closed only in onDestroy.
     */
    public void destroy() {
        imageLoader.interrupt();
        for (int i = 0, l = gridView.getChildCount(); i < l; i++) {
            FrameLayout frame = (FrameLayout) gridView.getChildAt(i);
            ImageLoadAction action = (ImageLoadAction) frame.getTag();
            ImageView imageView = (ImageView) frame.getChildAt(0);
            imageView.setImageBitmap(null);
            if (action != null) {
                action.cancel();
            }
        }
        gridView.setAdapter(null);
        System.gc();
    }

    private static class ImageLoader extends Thread {
        private ArrayList<ImageLoadAction> imageLoadActions = new ArrayList<ImageLoadAction>();

        private void addImageLoadAction(ImageLoadAction action) {
            synchronized (imageLoadActions) {
                imageLoadActions.add(action);
                imageLoadActions.notify();
            }
        }

        private void clearImageLoadActions() {
            synchronized (imageLoadActions) {
                imageLoadActions.clear();
            }
        }

        @Override
        public void run() {
            // An interrupt while waiting returns from run. An interrupt during a decode is seen at
            // this check, after the current action finishes.
            while (!isInterrupted()) {
                final ImageLoadAction imageLoadAction;
                synchronized (imageLoadActions) {
                    while (imageLoadActions.size() == 0) {
                        try {
                            imageLoadActions.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Actions are taken oldest first. The decode runs outside the lock, so new
                    // actions can be queued meanwhile.
                    imageLoadAction = imageLoadActions.remove(0);
                }

                // Cancellation is checked both before and after the slow decode. If cancel wins
                // the race after the second check, setBitmap or setImageBitmapOnImageView recycles
                // the bitmap instead of showing it.
                if (!imageLoadAction.isCancelled()) {
                    int size = imageLoadAction.getSize();
                    Bitmap bitmap = Utilities.getBitmapFromPath(imageLoadAction.getPath(), size, size, true);
                    if (!imageLoadAction.isCancelled()) {
                        imageLoadAction.setBitmap(bitmap);
                        // The view must be changed on the UI thread, so the result is posted to it
                        // and checked once more there.
                        imageLoadAction.getImageView().post(new Runnable() {
                            @Override
                            public void run() {
                                imageLoadAction.setImageBitmapOnImageView();
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Shared between the loader thread and the UI thread, so state changes go through synchronized
     * methods. recycleBitmap itself is unsynchronized, but it is called only from cancel,
     * setBitmap and setImageBitmapOnImageView.
     */
    private static class ImageLoadAction {
        private ImageView imageView;
        private String path;
        private int size;
        private Bitmap bitmap;

        private boolean cancelled;

        private ImageLoadAction(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
            // The decode size is the cell's side length, taken from the layout params that getView
            // sets before creating the action.
            this.size = imageView.getLayoutParams().width;
        }

        private synchronized void cancel() {
            cancelled = true;
            recycleBitmap();
        }

        private synchronized ImageView getImageView() {
            return imageView;
        }

        private synchronized String getPath() {
            return path;
        }

        private synchronized int getSize() {
            return size;
        }

        private synchronized void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (cancelled) {
                recycleBitmap();
            }
        }

        private synchronized boolean isCancelled() {
            return cancelled;
        }

        private void recycleBitmap() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        private synchronized void setImageBitmapOnImageView() {
            if (!cancelled) {
                imageView.setImageBitmap(bitmap);
            } else {
                recycleBitmap();
            }
        }
    }

    public interface OnImageListener {
        void onImageBitmap(Bitmap bitmap);

        void onImagePath(String path);
    }

    private class Adapter extends BaseAdapter {

        /**
         * Number of leading special cells: 2 with a camera, otherwise 1.
         */
        private int offset = hasAvailableCamera ? 2 : 1;

        @Override
        public int getCount() {
            return (cursor == null ? 0 : cursor.getCount()) + offset;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout frame;
            ImageView imageView;
            if (convertView == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frame = new FrameLayout(getContext());
                frame.setLayoutParams(layoutParams);
                frame.setPadding(spacing, spacing, spacing, spacing);

                // The side length fills three columns inside the grid padding, minus the cell's
                // own padding on both sides. For example, a 1080-pixel grid with spacing 6 gives
                // (1080 - 12) / 3 - 12 = 344.
                int sideSize = ((gridView.getWidth() - (spacing * 2)) / numColumns) - spacing * 2;
                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(sideSize, sideSize);

                imageView = new ImageView(getContext());
                imageView.setLayoutParams(imageLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frame.addView(imageView);
            } else {
                frame = (FrameLayout) convertView;
                imageView = (ImageView) frame.getChildAt(0);

                // A reused cell may still have a queued or running load for its old position.
                // Cancelling it keeps that image out of this view.
                ImageLoadAction action = (ImageLoadAction) frame.getTag();
                if (action != null) {
                    synchronized (action) {
                        action.cancel();
                    }
                }
            }

            if (position == 0 && hasAvailableCamera) {
                // First element is camera if available
                imageView.setImageBitmap(camera);
            } else if (position == 0 || position == 1 && hasAvailableCamera) {
                // Screenshot follows the camera element, or comes first without it
                imageView.setImageBitmap(screenshot);
            } else {
                // The placeholder shows until the loader posts the decoded thumbnail.
                imageView.setImageBitmap(placeholder);

                cursor.moveToPosition(position - offset);
                ImageLoadAction action = new ImageLoadAction(imageView, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                imageLoader.addImageLoadAction(action);
                // The tag lets a later reuse or destroy() find and cancel this load.
                frame.setTag(action);
            }

            return frame;
        }
    }

    @Override
    public void onDestroy() {
        // Ends the loader thread and releases the MediaStore cursor when the view is destroyed.
        imageLoader.interrupt();
        if (cursor != null) {
            cursor.close();
        }
    }

    public OnImageListener getOnImageListener() {
        return onImageListener;
    }
}
