/*
 * Shows a splash ad and then an advice image over the game player, and after that reveals age and
 * service icons that open dialogs with fixed text. onCreate creates adxHandler before initView.
 * initView inflates the overlay, attaches it to the player, starts the splash load and calls
 * showAdvice. showAdvice posts a task after adviceImageShowTime that marks the user ready, calls
 * startGame and shows the age icon. The splash listener's failure, skip and time-over callbacks
 * each call showAdvice again. Subclasses can use startGame, hideIcons and showIcons as hooks, and
 * they share the protected views and handler.
 */
package com.jaltalor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.jaltalor.R;
import com.jaltalor.ad.AdManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.WeakHandler;
import com.jaltalor.game.App;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class AdxActivity extends UnityPlayerActivity {

    protected View adContainerView;
    protected ImageView adviceView;
    protected ImageView ageIcon;
    protected ImageView serviceIcon;
    /**
     * Bound to the main looper in onCreate. Every delayed UI task in this class is posted through
     * it, so it must exist before initView runs.
     */
    protected WeakHandler adxHandler;

    private Dialog serviceDialog;
    private Dialog ageDetailDialog;

    protected View privacyView;


    protected long ageIconShowTime = 10000;
    /**
     * Delay in milliseconds for the first advice task. That task sets it to 0, so any later
     * showAdvice call posts with no delay, and onResume reads 0 as meaning the delay has already
     * passed.
     */
    protected long adviceImageShowTime = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adxHandler = new WeakHandler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        // Inflated without a parent; the player attaches the resulting view below.
        adContainerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adx_container_view, null);
        // AdManager is initialised with this activity before the splash ad is requested further
        // down.
        AdManager.inst().init(this);
        privacyView = adContainerView.findViewById(R.id.privacy_view);
        adviceView = adContainerView.findViewById(R.id.iv_advice);
        ageIcon = adContainerView.findViewById(R.id.iv_age);
        serviceIcon = adContainerView.findViewById(R.id.iv_service);
        ageIcon.setOnClickListener(v -> showAgeDetailDialog());
        serviceIcon.setOnClickListener(v -> showServiceDialog());


        mUnityPlayer.addViewToPlayer(adContainerView, false);
        // The listener is a field initialiser, so it is already set when onCreate reaches this
        // call. Failure, skip and time-over each lead back to showAdvice.
        new UnifiedVivoSplashAd(this, unifiedVivoSplashAdListener, new AdParams.Builder(AdManager.SPLASH_POS_ID).build()).loadAd();
        // Also called right away, so the advice task is queued even if no splash callback ever
        // fires.
        showAdvice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adviceView != null) {
            // Acts only when the first advice task has already run (delay now 0) and the image is
            // visible again, for example after a later showAdvice call whose zero-delay task has
            // not yet run.
            if (adviceImageShowTime == 0 && adviceView.getVisibility() == View.VISIBLE) {
                adviceView.setVisibility(View.GONE);
                startGame();
            }
        }
    }

    private void showServiceDialog() {
        // A second tap while the dialog is showing does nothing; a dismissed dialog is rebuilt
        // from scratch.
        if ((serviceDialog != null) && serviceDialog.isShowing()) {
            return;
        }


        serviceDialog = new Dialog(this, R.style.CommonDialogStyle);
        serviceDialog.setCancelable(false);
        serviceDialog.setContentView(R.layout.service_view);
        TextView tv_content = serviceDialog.findViewById(R.id.tv_service_link);
        Button btn_confirm = serviceDialog.findViewById(R.id.btn_confirm);

        String serviceLink = getResources().getString(R.string.service_link);
        // Each marker must occur in service_link, because indexOf returns -1 otherwise and setSpan
        // would then throw. The span length of 4 matches the four characters of each marker.
        int userProtocolStart = serviceLink.indexOf("用户协议");
        int privacyPolicyStart = serviceLink.indexOf("隐私政策");
        SpannableString spanString = new SpannableString(getResources().getString(R.string.service_link));
        // The colour span and the click span cover the same range, so the marker text is both
        // coloured and tappable.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue_font));
        spanString.setSpan(span, userProtocolStart, userProtocolStart + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickSpan clickableSpan = new
                MyClickSpan(getResources().getString(R.string.user_protocol));
        spanString.setSpan(clickableSpan, userProtocolStart, userProtocolStart + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(getResources().getColor(R.color.blue_font));
        spanString.setSpan(span, privacyPolicyStart, privacyPolicyStart + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        clickableSpan = new
                MyClickSpan(getResources().getString(R.string.privacy_policy));
        spanString.setSpan(clickableSpan, privacyPolicyStart, privacyPolicyStart + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanString);
        // LinkMovementMethod is what makes the TextView pass taps on to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        btn_confirm.setOnClickListener(v -> serviceDialog.dismiss());
        serviceDialog.show();
        btn_confirm.requestFocus();
    }

    /**
     * Opens WebActivity with the wrapped string as its "url" extra. Here that string is the text
     * of the user_protocol or privacy_policy resource.
     */
    class MyClickSpan extends ClickableSpan {

        String url;

        public MyClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(AdxActivity.this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    private void showAgeDetailDialog() {
        if ((ageDetailDialog != null) && ageDetailDialog.isShowing()) {
            return;
        }

        ageDetailDialog = new Dialog(this, R.style.CommonDialogStyle);
        ageDetailDialog.setCancelable(false);
        ageDetailDialog.setContentView(R.layout.age_detail_view);
        TextView textView = ageDetailDialog.findViewById(R.id.tv_detail);
        textView.setText(getResources().getString(R.string.age_detail));
        Button btn_confirm = ageDetailDialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(v -> ageDetailDialog.dismiss());
        ageDetailDialog.show();
        btn_confirm.requestFocus();
        // Independently of the dialog's buttons, the player is resumed one second after the dialog
        // is shown.
        adxHandler.postDelayed(() -> mUnityPlayer.resume(), 1000);
    }

    /**
     * The base version only hides the advice image. It runs from both the advice task and
     * onResume, so overrides may be called more than once.
     */
    protected void startGame() {
        adviceView.setVisibility(View.GONE);
    }


    private void showAdvice() {
        adviceView.setVisibility(View.VISIBLE);
        // Each call posts its own task using the delay read at call time. For example, a splash
        // failure at 1 s still reads 3000, which queues a second 3000 ms task, so setUserReady,
        // startGame and showAgeIcon run twice.
        adxHandler.postDelayed(() -> {
            adviceImageShowTime = 0;
            adviceView.setVisibility(View.GONE);
            App.getInst().setUserReady(true);
            startGame();
            showAgeIcon();
        }, adviceImageShowTime);

    }


    private void showAgeIcon() {
        ageIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Only the service icon is hidden; the age icon is left as it is.
     */
    protected void hideIcons() {
        if (serviceIcon != null)
            serviceIcon.setVisibility(View.GONE);
    }

    protected void showIcons() {
        // Does nothing until the game scene reports that it is initialised; after that, the age
        // icon gives way to the service icon.
        if (!App.getInst().isGameSceneInitOk()) {
            return;
        }
        if (ageIcon != null)
            ageIcon.setVisibility(View.GONE);
        if (serviceIcon != null)
            serviceIcon.setVisibility(View.VISIBLE);
    }


    private UnifiedVivoSplashAdListener unifiedVivoSplashAdListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdShow() {
            LogUtils.d("SplashAdListener onAdShow");
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.e("SplashAdListener onAdFailed: " + error);
            showAdvice();
        }

        @Override
        public void onAdReady(View view) {
            LogUtils.d("SplashAdListener onAdReady");

        }

        @Override
        public void onAdClick() {
            LogUtils.d("SplashAdListener onAdClick");
        }

        @Override
        public void onAdSkip() {
            LogUtils.d("SplashAdListener onAdSkip");
            showAdvice();
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.d("SplashAdListener onAdTimeOver");
            showAdvice();
        }
    };

}
