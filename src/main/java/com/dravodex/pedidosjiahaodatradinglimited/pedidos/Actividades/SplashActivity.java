/*
 * Shows the logo with a fade while applying a saved language, then routes after a delay. A
 * logged-in session goes straight to the home screen after three seconds. Otherwise a second logo
 * animation plays and, 800 ms later, the language screen opens with a custom exit transition. Both
 * delayed steps are posted on the one Handler, so onDestroy can cancel whichever is still pending.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    SessionManager sessionManager;
    /**
     * "es" stays the language when nothing is stored in the session.
     */
    String currentLanguage = "es", currentLang;
    Locale myLocale;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sessionManager = new SessionManager(this);
        // Only a non-empty stored code overrides the default; for example, a stored "en" sets
        // these resources' locale to English, and later string lookups through them use it.
        if (sessionManager != null && sessionManager.getIdioma() != null && sessionManager.getIdioma().length() > 0) {
            currentLanguage = sessionManager.getIdioma();
            myLocale = new Locale(currentLanguage);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }

        final Animation aniFade = AnimationUtils.loadAnimation(this, R.anim.transparent);
        final ImageView logo = (ImageView)findViewById(R.id.logo_splash);
        logo.startAnimation(aniFade);

        // Total wait is 3000 ms for a logged-in user and 3000 + 800 = 3800 ms for everyone else.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if (sessionManager != null && sessionManager.isLoggedIn()) {
                    Intent t = new Intent(SplashActivity.this, InicioActivity.class);
                    startActivity(t);
                    finish();
                } else {
                    ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(SplashActivity.this, R.animator.anim_splash);
                    animator.setTarget(logo);
                    animator.start();
                    // The 800 ms gives the logo animation time to run before the screen is left.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent t = new Intent(SplashActivity.this, IdiomasActivity.class);
                            startActivity(t);
                            finish();
                            // Called right after startActivity and finish: 0 gives the incoming
                            // screen no enter animation, while splash_out animates this one away.
                            overridePendingTransition(0, R.anim.splash_out);
                        }
                    }, 800);
                }
            }
        }, 3 * 1000);

    }

    @Override
    protected void onDestroy() {
        // Closing the splash (Back) before its delay ends drops the pending routing, so no next
        // screen opens once it is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
