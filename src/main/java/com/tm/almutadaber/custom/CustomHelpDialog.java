/*
 * Shows a two-page help walkthrough that advances on a timer and then closes itself. onCreate
 * starts two blinking hint labels, loads the first image and starts a 12-second countdown.
 * MyCountDownTimer updates the seconds counter on each tick and swaps the hints partway through
 * page one. When a countdown finishes it increments no_of_pages_counter, which decides whether to
 * show page two with an 11-second countdown or to dismiss. The timer and the dialog share that
 * counter and the animation fields.
 */
package com.tm.almutadaber.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tm.almutadaber.R;
import com.tm.almutadaber.constants.AppConst;

public class CustomHelpDialog extends Dialog implements AppConst {

    public Context c;
    public Activity a;
    public Dialog d;
    TextView no_of_pages, counter, help1, help2;
    ImageView img1, img2;
    /**
     * Current page, 1 or 2; reaching 3 in onFinish closes the dialog.
     */
    int no_of_pages_counter = 1;
    Animation anim, anim2;
    MyCountDownTimer myCountDownTimer;

    public CustomHelpDialog(Context c, Activity a) {
        super(a);
        this.c = c;
        this.a = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_help_dialog);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        counter = findViewById(R.id.counter);
        no_of_pages = findViewById(R.id.no_of_pages);
        help1 = findViewById(R.id.help1);
        help2 = findViewById(R.id.help2);

        // Fades alpha from 0 to 1 over 500 ms and back again, repeating until cancel() is called,
        // so the hint blinks.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        help1.startAnimation(anim);

        anim2 = new AlphaAnimation(0.0f, 1.0f);
        anim2.setDuration(500); //You can manage the blinking time with this parameter
        anim2.setStartOffset(20);
        anim2.setRepeatMode(Animation.REVERSE);
        anim2.setRepeatCount(Animation.INFINITE);
        help2.startAnimation(anim2);

        // The image is found by drawable name at runtime and passed to Glide as a resource ID.
        Glide.with(c).load(c.getResources().getIdentifier("help_1", "drawable", c.getPackageName())).into(img1);
        help1.setVisibility(View.VISIBLE);
        no_of_pages.setText("(" + no_of_pages_counter + " / 2)");

        myCountDownTimer = new MyCountDownTimer(12000, 1000);
        myCountDownTimer.start();
    }

    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, rounded down: 5999 ms gives 5.
            int progress = (int) (millisUntilFinished / 1000);
            System.out.println("progressprogress = " + progress);
            counter.setText(progress + "");
            // Only on page one: once 5 seconds or fewer remain, the first hint stops blinking and
            // the second takes its place.
            if (progress <= 5 && no_of_pages_counter == 1) {
                anim.cancel();
                help1.setVisibility(View.GONE);
                help2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            no_of_pages_counter++;
            no_of_pages.setText("(" + no_of_pages_counter + " / 2)");
            // Page two hides both hints and the first image, shows the second image and chains a
            // new 11-second timer in the same field. When that timer finishes, the counter reaches
            // 3 and the dialog is dismissed.
            if (no_of_pages_counter == 2) {
                anim.cancel();
                anim2.cancel();
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                help1.setVisibility(View.GONE);
                help2.setVisibility(View.GONE);
                Glide.with(c).load(c.getResources().getIdentifier("help_2", "drawable", c.getPackageName())).into(img2);
                myCountDownTimer = new MyCountDownTimer(11000, 1000);
                myCountDownTimer.start();
            } else if (no_of_pages_counter == 3) {
                dismiss();
            }
        }
    }
}
