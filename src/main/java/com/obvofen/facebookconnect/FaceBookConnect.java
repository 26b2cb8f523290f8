/*
 * Adds Facebook share, comment, like-count and like controls to a product detail view and keeps a
 * Facebook session ready for them. The constructor with "addLayoutConnect" reads the product and
 * view from the event, builds the controls and makes sure there is an active session. The
 * constructor with "onActivityResult" forwards the activity result stored on MainActivity to the
 * static lifecycle helper. That helper exists only after an "addLayoutConnect" instance has been
 * built. Sharing opens the share dialog straight away when the session is open; otherwise it opens
 * the session first and shows the dialog from the status callback.
 */
package com.obvofen.facebookconnect;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LikeView;
import com.facebook.widget.WebDialog;
import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;
import com.obvofen.event.EventFragment;
import com.obvofen.model.catalog.product.Product;

public class FaceBookConnect {
    private Activity mActivity;
    private Context mContext;
    /**
     * Static, so an instance built only for onActivityResult reaches the helper created by the
     * detail-screen instance. A later "addLayoutConnect" replaces it, along with the product and
     * URL below.
     */
    private static UiLifecycleHelper uiHelper;
    private static Product mProduct;
    private View mView;
    private static String mProduct_url;

    public FaceBookConnect() {

    }

    /**
     * The func string selects the work; any value other than "addLayoutConnect" leaves only the
     * context and activity set.
     */
    @SuppressWarnings("deprecation")
    public FaceBookConnect(Context context, String func, EventFragment event) {
        mContext = context;
        mActivity = (Activity) context;
        if (func.equals("addLayoutConnect")) {
            mProduct = event.getProduct();
            mView = event.getView();
            mProduct_url = mProduct.getData("product_url");
            // Created with a null status callback; it is used here only to track pending share
            // dialog calls.
            uiHelper = new UiLifecycleHelper(mActivity, null);
            addLayoutToDetail();
            // With no active session, a new one is created and made active before its state is
            // checked.
            Session session = Session.getActiveSession();
            if (session == null) {
                session = new Session(mActivity);
                Session.setActiveSession(session);
            }
            // A session is opened only from these states; in any other state it is left as it is.
            // Results go to emptyCallback, which ignores them.
            if (session.getState() == SessionState.OPENED || session.getState() == SessionState.OPENED_TOKEN_UPDATED || session.getState() == SessionState.OPENING || session.getState() == SessionState.CREATED_TOKEN_LOADED) {
                // OPENING and CREATED_TOKEN_LOADED are neither opened nor closed, so they go to
                // openForRead. The two OPENED states go to Session.openActiveSession, which is
                // allowed to show the login UI.
                if (!session.isOpened() && !session.isClosed()) {
                    session.openForRead(new Session.OpenRequest(mActivity).setCallback(emptyCallback));
                } else {
                    Session.openActiveSession(mActivity, true, emptyCallback);
                }
                new FaceBookConnect();
            }
        }
    }

    public FaceBookConnect(String func, MainActivity main) {
        // Only "onActivityResult" does anything; other values leave the instance empty.
        if (func.equals("onActivityResult")) {
            onActivityResult(main);
        }

    }

    /**
     * Both callbacks are empty, because the result is passed on only so the helper can finish the
     * share dialog call tracked in publishFeedDialog.
     */
    private void onActivityResult(MainActivity mainActivity) {
        uiHelper.onActivityResult(mainActivity.getRequestCode(),
                mainActivity.getResultCode(), mainActivity.getData(),
                new FacebookDialog.Callback() {
                    @Override
                    public void onError(FacebookDialog.PendingCall pendingCall,
                                        Exception error, Bundle data) {

                    }

                    @Override
                    public void onComplete(
                            FacebookDialog.PendingCall pendingCall, Bundle data) {

                    }
                });
    }

    private void addLayoutToDetail() {
        RelativeLayout rlt_fbConnect = (RelativeLayout) mView.findViewById(Rconfig.id("rlt_fbConnect"));
        // Cleared first so that calling this again does not stack a second set of controls.
        rlt_fbConnect.removeAllViews();
        View v;
        if (MainActivity.isTablet) {
            v = mActivity.getLayoutInflater().inflate(Rconfig.layout("facebookconnect_layout_connect_tablet"), null);

        } else {
            v = mActivity.getLayoutInflater().inflate(
                    Rconfig.layout("facebookconnect_layout_connect"), null);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sizes are scaled by MainActivity.unit_dp, and 0.5 is added so the cast rounds instead of
        // truncating. With unit_dp 1.5, 5 × 1.5 + 0.5 = 8.0, giving 8 rather than 7.
        int dp = (int) (5 * MainActivity.unit_dp + 0.5);
        params.setMargins(dp, dp, dp, dp);
        v.setLayoutParams(params);
        rlt_fbConnect.addView(v);

        /**
         * Size of the like button
         */
        int sizeLike = (int) (30 * MainActivity.unit_dp + 0.5f);

        final ImageView btnComment;

        // Share and comment buttons share this scaled 40 by 35 size.
        int sizeComment_w = (int) (40 * MainActivity.unit_dp + 0.5f);
        int sizeComment_h = (int) (35 * MainActivity.unit_dp + 0.5f);

        /*
         * Share button
		 */
        final ImageView btnShare;

        btnShare = (ImageView) v.findViewById(Rconfig.id("btn_fbShare"));
        btnShare.setLayoutParams(new LinearLayout.LayoutParams(sizeComment_w,
                sizeComment_h));
        // The same drawable object is recoloured on press and release, so the colour filter
        // carries the button's pressed state.
        final Drawable myShare = MainActivity.mcontext.getResources()
                .getDrawable(Rconfig.drawable("facebookconnect_ic_fb_share"));
        myShare.setColorFilter(Color.parseColor("#445FAE"),
                PorterDuff.Mode.SRC_ATOP);
        btnShare.setBackgroundDrawable(myShare);
        btnShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myShare.setColorFilter(Color.parseColor("#8a8a8a"),
                                PorterDuff.Mode.SRC_ATOP);
                        btnShare.setBackgroundDrawable(myShare);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The share starts on release, before the colour is restored; the listener
                        // consumes every event.
                        shareProduct();
                        myShare.setColorFilter(Color.parseColor("#445FAE"),
                                PorterDuff.Mode.SRC_ATOP);
                        btnShare.setBackgroundDrawable(myShare);
                        break;
                }

                return true;
            }
        });

        btnComment = (ImageView) v.findViewById(Rconfig.id("btn_fbComment"));
        btnComment.setLayoutParams(new LinearLayout.LayoutParams(
                sizeComment_w, sizeComment_h));
        final Drawable myComment = MainActivity.mcontext.getResources()
                .getDrawable(Rconfig.drawable("facebookconnect_ic_fb_comment"));
        myComment.setColorFilter(Color.parseColor("#445FAE"),
                PorterDuff.Mode.SRC_ATOP);
        btnComment.setBackgroundDrawable(myComment);
        btnComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myComment.setColorFilter(Color.parseColor("#8a8a8a"),
                                PorterDuff.Mode.SRC_ATOP);
                        btnComment.setBackgroundDrawable(myComment);

                        break;
                    case MotionEvent.ACTION_UP:
                        FragmentManager manager = mActivity.getFragmentManager();
                        // The comment dialog is built for the product URL and shown with the
                        // platform FragmentManager under the tag "simi".
                        CommentFragment commentFragment = new CommentFragment(mProduct_url);

                        commentFragment.show(manager, "simi");
                        myComment.setColorFilter(Color.parseColor("#445FAE"),
                                PorterDuff.Mode.SRC_ATOP);
                        btnComment.setBackgroundDrawable(myComment);
                        break;

                }

                return true;
            }
        });

        TextView tvCount = (TextView) v.findViewById(Rconfig.id("fb_like_cloud_text"));
        ProgressBar progress = (ProgressBar) v
                .findViewById(Rconfig.id("fb_like_cloud_progress"));
        // The count text view and progress bar go to FacebookLikesButton, which is then asked to
        // download likes for the product URL.
        FacebookLikesButton fbLikes = new FacebookLikesButton(mContext,
                progress, tvCount);
        fbLikes.downloadLikes(mProduct_url);


        final LikeView btnLike;
        btnLike = (LikeView) v.findViewById(Rconfig.id("btn_fbLike"));
        btnLike.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, sizeLike));
        // The product URL is the like target, so likes attach to that URL.
        btnLike.setObjectId(mProduct_url);
        btnLike.setLikeViewStyle(LikeView.Style.BUTTON);
        btnLike.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
        btnLike.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);


    }

    private void shareProduct() {

        // An open session shows the dialog at once. Otherwise a session is created if missing and
        // made active, then opened with callback, which shows the dialog once the session reports
        // opened.
        if (Session.getActiveSession() != null
                && Session.getActiveSession().isOpened()) {
            publishFeedDialog();
        } else {
            Session session = Session.getActiveSession();
            if (session == null) {
                session = new Session(mActivity);
            }
            Session.setActiveSession(session);

            // A session that is neither opened nor closed is opened for read. One that is closed
            // is handed to openActiveSession with login UI allowed.
            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(mActivity).setCallback(callback));
            } else {
                Session.openActiveSession(mActivity, true, callback);
            }
        }
    }

    /**
     * Each time the session reports an opened state, a "me" request is run, and the dialog is
     * shown when it completes, whatever the response holds. Other states and any exception are
     * ignored.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, final SessionState state,
                         Exception exception) {
            if (state.isOpened()) {
                Request.newMeRequest(session,
                        new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user,
                                                    Response response) {
                                publishFeedDialog();

                            }
                        }).executeAsync();

            }
        }

    };
    /**
     * Used by the constructor so that opening the session in the background triggers nothing.
     */
    private Session.StatusCallback emptyCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, final SessionState state,
                         Exception exception) {

        }

    };

    /**
     * Builds the share content from the product: name, product URL, the first image (or "" when
     * there are none) and the short description.
     */
    private void publishFeedDialog() {
        String short_decripition = mProduct.getShortDecripition();
        String name = mProduct.getName();
        String[] images = mProduct.getImages();

        if (mProduct.getImages() == null) {
            Log.e("RobinImage", "robin nulll nll nulllll");
            Log.e("mProduct.getName()", "Robin" + mProduct.getName());
        }

        String image_url = "";
        if (images != null && images.length > 0) {
            image_url = images[0];
        }
        // The native share dialog is used when it can be presented; otherwise a web feed dialog is
        // built from the same fields.
        if (FacebookDialog.canPresentShareDialog(mContext,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog shareDialog;

            // On this path the description is set only when it has at least two characters.
            if (short_decripition.length() > 1) {
                shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
                        .setLink(mProduct_url).setName(name)
                        .setPicture(image_url)
                        .setDescription(short_decripition).build();
            } else {
                shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
                        .setLink(mProduct_url).setName(name)
                        .setPicture(image_url).build();
            }
            // Tracked so that onActivityResult can match the share dialog's result to this call.
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            Bundle params = new Bundle();
            params.putString("name", name);
            params.putString("link", mProduct_url);
            params.putString("picture", image_url);
            // On this path a description of one character or more is included.
            if (short_decripition.length() > 0)
                params.putString("description", short_decripition);
            // The web dialog uses the current active session, and its completion listener ignores
            // both the values and the error.
            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity,
                    Session.getActiveSession(), params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error) {
                        }
                    }).build();
            feedDialog.show();
        }
    }

}
