/*
 * Keeps a set of WebViews layered over an activity's RelativeLayout, each addressed by an integer
 * id that is handed back to native code in JNILib. Callers must set activity, main_handler and
 * view_group before any other call. Every operation then posts its work to main_handler and
 * returns at once, so creation, layout and loading run later on the handler's thread. The map
 * entry for a new id appears only when the posted creation runs, so calls that arrive earlier find
 * no view and do nothing. TfWebViewClient maps WebView callbacks back to ids and reports load,
 * finish and error events to JNILib.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class WebNode
{
    /**
     * Must be non-null before create_webnode or position_webnode is called; the posted runnables
     * also use it, together with view_group.
     */
    public static Activity activity;
    public static Handler main_handler;
    public static RelativeLayout view_group;

    /**
     * Pre-incremented before use, so the first id is 1 and 0 is free to mean failure or an unknown
     * view.
     */
    public static int next_webnode_id = 0;
    /**
     * Filled only by the runnable in create_webnode and emptied only by remove_webnode; every
     * lookup below goes through this map.
     */
    public static Map<Integer, WebView> webnode_id_to_view = new HashMap<Integer, WebView>();
    /**
     * One client instance serves every WebView; it tells views apart by looking each one up in
     * webnode_id_to_view.
     */
    public static TfWebViewClient web_view_client = new TfWebViewClient();
    
    public static int create_webnode() {
        
        Log.d("tf", "webnode: creating new WebView for activity" + activity);
        // The id is taken synchronously, so the caller gets it back even though the WebView behind
        // it does not exist yet.
        final int webnode_id = ++next_webnode_id;

        // The new view starts at full-screen size, read now on the calling thread;
        // position_webnode later replaces the size.
        final float ad_w = JNILib.screen_width;
        final float ad_h = JNILib.screen_height;

        // The try covers only the post call; if posting throws, 0 is returned, but exceptions
        // thrown later inside run() are not caught here.
        try {
            Log.d("tf", "main_handler " + main_handler);

            // the WebView must be created on the UI thread
            main_handler.post(new Runnable() {
                    public void run() {

                        Log.d("tf", "Going to create a new webnode.");
        
                        final WebView wv = new WebView(activity);
                        
                        // The cache is cleared on every SDK level except 8.
                        if(Build.VERSION.SDK_INT != 8)
                        {
                            wv.clearCache(true);
                        }
                        wv.getSettings().setDefaultFontSize(12);
                        wv.setVisibility(View.VISIBLE);
                        // A transparent background lets whatever lies beneath show through where
                        // the page draws nothing.
                        wv.setBackgroundColor(Color.TRANSPARENT);
                        {
                            wv.setWebViewClient(web_view_client);
                        }
                        // The id becomes usable by hide, show, position and load only from this
                        // point on.
                        webnode_id_to_view.put(new Integer(webnode_id), wv);

                        RelativeLayout.LayoutParams layout_params =
                            new RelativeLayout.LayoutParams((int)ad_w, (int)ad_h);
                        // Pinned to the top-left corner until position_webnode sets real margins.
                        layout_params.leftMargin = 0;
                        layout_params.topMargin =  0;
                        view_group.addView(wv, layout_params);
                        Log.d("tf", "Done creating new WebView.");     
                    }

                }
                );
        } 

        catch(Exception e) {
            Log.w("tf", "Caught an exception: " + e.toString());
            e.printStackTrace(); 
            return 0;
        }

        return webnode_id;
    }

    
    /**
     * Routes WebView events to JNILib, but only for views that are still registered.
     */
    static private class TfWebViewClient extends WebViewClient {
        
        // returns 0 if the view is not registered
        private int get_webnode_id(WebView wv) {
            // Linear scan comparing by reference, so its cost grows with the number of live views.
            for(Map.Entry<Integer, WebView> entry : webnode_id_to_view.entrySet()) {
                if(entry.getValue() == wv) {
                    int webnode_id = ((Integer)entry.getKey()).intValue();
                    return webnode_id;
                }
            }
            // Also reached after remove_webnode has taken the view out of the map, so late
            // callbacks are dropped.
            return 0;
        }

        
        @Override
        public void onLoadResource(WebView wv, String url) {

            Log.d("tf", "TfWebViewClient.onLoadResource " + url + ".");
            int webnode_id = get_webnode_id(wv);
            if(webnode_id != 0) { 
                Log.d("tf", "onLoadResource OK.");
                // Called for each resource the page loads, not just the main URL.
                JNILib.webNodeLoadUrl(webnode_id, url);
            }
        }

        @Override 
        public void onPageFinished(WebView wv, String url) {

            Log.d("tf", "TfWebViewClient.onPageFinished " + url + ".");
            int webnode_id = get_webnode_id(wv);
            if(webnode_id != 0) { 
                Log.d("tf", "onPageFinished OK.");
                // Reported once the page itself has finished loading.
                JNILib.webNodePageFinished(webnode_id, url);
            }

        }
        
        
        @Override
        public void onReceivedError(WebView wv, int error_code, String description, String broken_url) {

            Log.d("tf", "TfWebViewClient.onReceivedError for " + broken_url + ": " + description + ".");
            int webnode_id = get_webnode_id(wv);
            if(webnode_id != 0) {
                Log.d("tf", "onReceivedError.");
                // Only the failing URL is passed on; the error code and description are logged but
                // not forwarded.
                JNILib.webNodeReceivedError(webnode_id, broken_url);
            }
            
        }
    }

    
    /**
     * INVISIBLE hides the view but keeps its layout space; an id without a view yet is ignored.
     */
    public static void hide_webnode(final int webnode_id) {

        main_handler.post(new Runnable() {
                public void run() {

                    final WebView wv = webnode_id_to_view.get(new Integer(webnode_id));
                    if(wv == null) {
                        // null is expected if the WebView has not been created yet
                    }
                    else {
                        Log.d("tf", "hide_webnode " + wv + ".");
                        wv.setVisibility(View.INVISIBLE);
                    }

                }
            });
    }

    
    /**
     * Reverses hide_webnode; ids that are not yet registered are ignored the same way.
     */
    public static void show_webnode(final int webnode_id) {

        main_handler.post(new Runnable() {
                public void run() {

                    final WebView wv = webnode_id_to_view.get(new Integer(webnode_id));
                    if(wv == null) {
                        // null is expected if the WebView has not been created yet
                    }
                    else {
                        Log.d("tf", "show_webnode " + wv + ".");
                        wv.setVisibility(View.VISIBLE);
                    }

                }
            });

    }

    
    /**
     * x and y give the view's centre relative to the screen centre, with y pointing up. For a
     * 1080x1920 screen, x=0, y=0, w=400, h=300 give real_x = 540+0-200 = 340 and real_y =
     * 960-0-150 = 810. degrees is only logged.
     */
    public static void position_webnode(final int webnode_id,
                                 float x, float y, final float ad_w, final float ad_h, float degrees) {

        Log.d("tf", "webnode: reposition WebView " + webnode_id + ".");
        Log.d("tf", "x " + x + " y " + y + " w " + ad_w + " h " + ad_h + " deg " + degrees);

        // Zero is what create_webnode returns on failure, so no view can exist for it.
        if(webnode_id == 0) {
            Log.d("tf", "Note: webnode_id was zero, error in library.");
            return;
        }
        
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Density is only logged; all arithmetic below uses the caller's units directly.
        float ad_density = dm.density;
        Log.d("tf", "webnode: density of pixels is " + ad_density + ".");

        float offset_x = JNILib.screen_width  / 2.0f;
        float offset_y = JNILib.screen_height / 2.0f;

        float real_x = offset_x + x - ad_w / 2.0f; // relative to left edge of screen
        float real_y = offset_y - y - ad_h / 2.0f; // relative to top of screen
        Log.d("tf", "webnode: position real x " + real_x + " y " + real_y);
        
        // Only the left and top edges are clamped; a view may still extend past the right or
        // bottom edge.
        if(real_x < 0.0f) {
            real_x = 0.0f;
        }
        
        if(real_y < 0.0f) {
            real_y = 0.0f;
        }
        
        Log.d("tf", "webnode: size real w " + ad_w + " h " + ad_h);

        final float ad_x = real_x;
        final float ad_y = real_y;
        
        try {
            main_handler.post(new Runnable() {
                    public void run() {

                        final WebView wv = webnode_id_to_view.get(new Integer(webnode_id));
                        if(wv == null) {
                            Log.d("tf", "Note: WebView was null, error in library or the WebView has not loaded yet.");
                        }
                        else {

                            Log.d("tf", "WEBVIEW SIZE IS " + wv.getWidth() + ", " + wv.getHeight());
                            
                            ViewGroup.LayoutParams prev_layout_params = wv.getLayoutParams();
                            // The cast relies on the view having been added to view_group, a
                            // RelativeLayout, in create_webnode.
                            if(prev_layout_params != null) {
                                RelativeLayout.LayoutParams layout_params =
                                    (RelativeLayout.LayoutParams)prev_layout_params;

                                assert layout_params != null;
                                layout_params.leftMargin =   (int)ad_x;
                                layout_params.topMargin =    (int)ad_y;
                                layout_params.width = (int)ad_w;
                                layout_params.height = (int)ad_h;

                                // Setting the params again makes the changed margins and size take
                                // effect.
                                wv.setLayoutParams(layout_params);
                                Log.d("tf", "set WebView coords to " + ad_x + ", " + ad_y + ".");
                            }

                        }

                    }
                }
            );
        }
        catch(Exception e) {
            Log.w("tf", "Caught an exception: " + e.toString());
            e.printStackTrace(); 
        }

    }

    
    /**
     * Removing the map entry first means any callbacks that arrive later resolve to id 0 and are
     * not reported.
     */
    public static void remove_webnode(final int webnode_id) {

        main_handler.post(new Runnable() {
                public void run() {
                    
                    final WebView wv = webnode_id_to_view.remove(new Integer(webnode_id));
                    if(wv == null) {
                        Log.d("tf", "Note: WebView was null, error in library");                        
                    }
                    else {
                        Log.d("tf", "remove_webnode" + wv + ".");
                        // Detaching from view_group is the only cleanup done; the WebView object
                        // itself is simply dropped.
                        view_group.removeView(wv);
                    }

                }
            }
            );
    }

    
    /**
     * The HTML string is loaded inline as UTF-8 text/html, not fetched from a URL.
     */
    public static void webnode_load_string(final int webnode_id, final String contents) {

        main_handler.post(new Runnable() {
                public void run() {
                    
                    final WebView wv = webnode_id_to_view.get(new Integer(webnode_id));
                    if(wv == null) {
                        // can happen on startup since create_webnode() involves
                        // switch to the main UI thread
                    }
                    else {
                        Log.d("tf", "webnode_load_string " + wv + " " + contents + ".");
                        String mime_type = "text/html";
                        String encoding = "utf-8";
                        // Paths inside contents are not resolved against any base URL.
                        wv.loadData(contents, mime_type, encoding);
                        
                        wv.loadData(contents, mime_type, encoding);
                    }
                    
                }
            }
            );
    }

    
    /**
     * Loading runs on the handler thread, and its progress comes back through TfWebViewClient.
     */
    public static void webnode_load_url(final int webnode_id, final String url) {
        
        main_handler.post(new Runnable() {
                public void run() {
                    
                    final WebView wv = webnode_id_to_view.get(new Integer(webnode_id));
                    if(wv == null) {
                        // can happen on startup since create_webnode() involves
                        // switch to the main UI thread
                    }
                    else {
                        Log.d("tf", "webnode_load_url " + wv + ".");
                        // The URL string is passed to loadUrl as given.
                        wv.loadUrl(url);
                    }

                }
            }
            );
    }


    
}
