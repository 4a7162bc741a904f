/*
 * Shows a non-cancelable progress dialog whose logo loops two animations. onCreate inflates
 * anjali_loader and loads to_middle and from_middle, with this dialog as their listener. show
 * starts the first animation, and each time one ends, onAnimationEnd starts the other. The logo
 * image switches after every second animation end. The logo view only exists after onCreate, which
 * Dialog.show triggers the first time, so show must call super before touching it.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaldetec.anjalijewellers.R;

public class AnjaliLoader extends ProgressDialog implements Animation.AnimationListener{

	Context context;
	ImageView logo;
	private Animation animation1;
	private Animation animation2;
	/**
	 * Flipped once per full cycle of to_middle plus from_middle, counted in count.
	 */
	private boolean isBackOfCardShowing = true;
	private int count=0;
	Animation in;

	public AnjaliLoader(Context context) {
		super(context);
		this.context=context;
	}

	public AnjaliLoader(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	/**
	 * Factory for an indeterminate loader that cannot be cancelled, so the back key does not close
	 * it.
	 */
	public static ProgressDialog ctor(Context context) {

		AnjaliLoader dialog = new AnjaliLoader(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anjali_loader);
		logo=(ImageView) findViewById(R.id.logo);

        /* Load animations */
		animation1 = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        animation1.setAnimationListener(this);
		 animation2 = AnimationUtils.loadAnimation(context, R.anim.from_middle);
		 animation2.setAnimationListener(this);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Trace: starting with the flag true, animation1 ends, the logo is set to logo_transperant
		// and count becomes 1. Then animation2 ends, the same image is set, count becomes 2, the
		// flag turns false and count resets. The next cycle shows logo_transperant_flip.
		if(animation == animation1) {
            /* If the back of the card is showing, show the front */
			if (isBackOfCardShowing) {
				logo.setImageResource(R.drawable.logo_transperant);
			} else {
				logo.setImageResource(R.drawable.logo_transperant_flip);
			}
			logo.clearAnimation();
			logo.setAnimation(animation2);
			logo.startAnimation(animation2);
		} else {
			if (isBackOfCardShowing) {
				logo.setImageResource(R.drawable.logo_transperant);
			} else {
				logo.setImageResource(R.drawable.logo_transperant_flip);
			}
			logo.clearAnimation();
			logo.setAnimation(animation1);
			logo.startAnimation(animation1);
			}
		// Two ends make one cycle, so the image changes once per cycle, not after every animation.
		count++;
		if(count==2)
		{
			isBackOfCardShowing = !isBackOfCardShowing;
			count=0;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void show() {
		super.show();
		// logo is assigned in onCreate, which super.show runs on first display, so these lines
		// must come after it.
		logo.clearAnimation();
		logo.setAnimation(animation1);
		logo.startAnimation(animation1);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
