/*
 * Wires up the sign-in screen's controls. The privacy, forgot-password and create-account views
 * get click listeners that hide the keyboard and then open a page or popup through HelperData. The
 * sign-in button gets a rounded background in the main colour that turns gray while pressed.
 * Releasing it, when both email and password are non-empty, saves them through Utils.saveData and
 * then sends the request through RequestData.requestSignIn. signOutController shows the sign-out
 * screen in the main container, but only once Utils reports that sign-in is complete.
 */
package com.obvofen.controller.customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentCMS;
import com.obvofen.fragment.customer.FragmentForgotPassword;
import com.obvofen.fragment.customer.FragmentRegister;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.fragment.customer.FragmentSignOut;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.RequestData;
import com.obvofen.helper.Utils;

public class SignInController {

    public static void clickPrivacyPolicy(TextView tv_privacy) {
        tv_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v);
                // Scans Utils.cmslist for the first entry whose title equals "Privacy Policy"
                // exactly, case included, and opens its content. If no entry matches, the click
                // does nothing apart from hiding the keyboard.
                for (int i = 0; i < Utils.cmslist.size(); i++) {
                    if (Utils.cmslist.get(i).title.equals("Privacy Policy")) {
                        HelperData.addFragment(FragmentCMS.newInstance(Utils.cmslist.get(i).content));
                        break;
                    }
                }
            }
        });
    }

    public static void clickSignIn(final View sign_in, final String email, final String pass, final FragmentSignIn fragmentSignIn, final boolean isClickCheckOut) {
        // Paints the default background at once, so the button looks right before it is first
        // touched; the corner radius of 15 is in pixels.
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(Config.getColorMain());
        gdDefault.setCornerRadius(15);
        sign_in.setBackgroundDrawable(gdDefault);
        // The listener returns true for every event, so it consumes the whole gesture, and release
        // is the only point where sign-in starts.
        sign_in.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Utils.hideKeyboard(v);
                        GradientDrawable gdPressed = new GradientDrawable();
                        gdPressed.setColor(Color.GRAY);
                        gdPressed.setCornerRadius(15);
                        sign_in.setBackgroundDrawable(gdPressed);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // Both strings checked here are the ones passed to clickSignIn. If either
                        // is empty, the release only restores the colour.
                        if (email.length() != 0 && pass.length() != 0) {
                            signInController(sign_in.getContext(), email, pass, fragmentSignIn, isClickCheckOut);
                        }
                        // fall through to restore the button colour
                    case MotionEvent.ACTION_CANCEL: {
                        GradientDrawable gdDefault = new GradientDrawable();
                        gdDefault.setColor(Config.getColorMain());
                        gdDefault.setCornerRadius(15);
                        sign_in.setBackgroundDrawable(gdDefault);
                        break;
                    }
                }


                return true;
            }
        });
    }

    private static void signInController(Context context, String email, String pass, FragmentSignIn fragmentSignIn, boolean isClickCheckOut) {
        // Credentials are saved before the request is sent, whatever its outcome.
        Utils.saveData(email,pass);
        // Needs the fragment's view to exist, because that view is handed to the request.
        RequestData.requestSignIn(fragmentSignIn.getView(), fragmentSignIn, email, pass,isClickCheckOut);
    }

    public static void signOutController(boolean backstack) {
        // Does nothing unless sign-in has completed.
        if (Utils.isSignInComplete()) {
            FragmentTransaction ft = MainActivity.fragmentManager
                    .beginTransaction();
            Fragment fragmentSignOut = FragmentSignOut.newInstance(backstack);
            ft.replace(Rconfig.id("container"),
                    fragmentSignOut);
            // Added to the back stack so that Back returns to the previous screen; the backstack
            // flag is passed on to FragmentSignOut.
            ft.addToBackStack(null).commit();
        }
    }

    public static void clickForgotPass(TextView tv_forgotPass) {
        tv_forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v);
                Fragment forgotPassFragment = FragmentForgotPassword.newInstance();
                // Shown as a popup instead of replacing the container, so the sign-in screen stays
                // beneath it.
                HelperData.showPopup(forgotPassFragment);
            }
        });
    }

    public static void clickCreateAccount(TextView bt_createAccount) {
        bt_createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v);
                Fragment registerFragment = FragmentRegister.newInstance();
                HelperData.showPopup(registerFragment);
            }
        });
    }


}
