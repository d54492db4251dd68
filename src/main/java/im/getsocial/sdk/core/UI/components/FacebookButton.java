package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The button to log in with Facebook. Facebook's SDK, which would log the user in, is not part of
 * this build, so a tap starts the login and reports that it failed.
 */
public class FacebookButton extends Button {
    private FacebookButtonObserver facebookButtonObserver;

    public interface FacebookButtonObserver {
        void onFacebookLoginStarted();

        void onFacebookLoginSuccess();

        void onFacebookLoginFailure();
    }

    public FacebookButton(Context context) {
        super(context);
        setText("Facebook");
        setAllCaps(false);
        setTextColor(0xFFFFFFFF);
        setBackground(new RoundedDrawable(0xFF3B5998, (int) (3 * getResources().getDisplayMetrics().density), RoundedDrawable.ROUND_TYPE.ROUNDED));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (facebookButtonObserver != null) {
                    facebookButtonObserver.onFacebookLoginStarted();
                    facebookButtonObserver.onFacebookLoginFailure();
                }
            }
        });
    }

    public void setFacebookButtonObserver(FacebookButtonObserver facebookButtonObserver) {
        this.facebookButtonObserver = facebookButtonObserver;
    }
}
