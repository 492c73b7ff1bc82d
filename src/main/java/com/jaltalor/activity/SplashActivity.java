/*
 * Gates the launch behind a privacy consent panel and then hands off to the main game screen.
 * onCreate reads a stored agreement flag. If the flag is set, startGame runs at once. Otherwise
 * showPrivacyView makes the panel visible, and only its confirm button stores the flag and
 * continues. startGame initialises the SDKs, opens MainActivity and finishes this activity.
 */
package com.jaltalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalor.R;
import com.jaltalor.common.Utils;
import com.jaltalor.common.WeakHandler;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

public class SplashActivity extends Activity {
    private static String TAG = "SplashActivity";
    private WeakHandler handler;
    private int timeDelay = 3000;
    private long createTime;

    protected View privacyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new WeakHandler();
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        privacyView = findViewById(R.id.privacy_view);


        // A missing key defaults to false, so a fresh install or cleared app data shows the panel.
        // The preferences file is named after the package.
        boolean hasAgreed = Utils.getApp().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("privacy_has_agreed", false);
        if (!hasAgreed) {
            showPrivacyView();
        } else {
            startGame();
        }
    }




    /**
     * SDK initialisation happens only here, so it runs only after consent has been given or found
     * stored. finish() removes the splash from the back stack, so Back does not return to it.
     */
    private void startGame() {
        App.getInst().initSdks();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    private void showPrivacyView() {

        TextView tv_content = privacyView.findViewById(R.id.tv_content);
        Button btn_cancel = privacyView.findViewById(R.id.btn_cancel);
        Button btn_confirm = privacyView.findViewById(R.id.btn_confirm);
        String content =  getResources().getString(R.string.privacy_msg);
        // Here the markers include their surrounding brackets, which gives the length of 6. Each
        // marker must be present in privacy_msg, or setSpan receives -1 and throws.
        int userProtocolStart = content.indexOf("《用户协议》");
        int privacyPolicyStart = content.indexOf("《隐私政策》");
        SpannableString spanString = new SpannableString(getResources().getString(R.string.privacy_msg));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue_font));
        spanString.setSpan(span, userProtocolStart, userProtocolStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickSpan clickableSpan = new
                 MyClickSpan(getResources().getString(R.string.user_protocol));
        spanString.setSpan(clickableSpan, userProtocolStart, userProtocolStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(getResources().getColor(R.color.blue_font));
        spanString.setSpan(span, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        clickableSpan = new
                MyClickSpan(getResources().getString(R.string.privacy_policy));
        spanString.setSpan(clickableSpan, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanString);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());


        btn_confirm.setOnClickListener(v -> {
            // apply() writes asynchronously, so startGame does not wait for the disk write; the
            // next launch then skips the panel.
            Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("privacy_has_agreed", true).apply();
            privacyView.setVisibility(View.GONE);
            startGame();
        });

        btn_cancel.setOnClickListener(v -> {
            // Declining only shows a message. The panel stays up, and the game does not start
            // until confirm is pressed.
            Toast.makeText(getApplicationContext(), R.string.not_agree_msg, Toast.LENGTH_LONG).show();
        });
        privacyView.setVisibility(View.VISIBLE);
        btn_confirm.requestFocus();
    }


    /**
     * Works like the span in AdxActivity: a tap opens WebActivity with the string it was given as
     * the "url" extra.
     */
    class MyClickSpan extends ClickableSpan {

        String url;

        public MyClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}
