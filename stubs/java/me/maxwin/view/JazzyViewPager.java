// Stand-in for the vendored me.maxwin.view.JazzyViewPager: a ViewPager that animates its pages with the chosen
// transition effect (and an optional fade) as they scroll, and remembers which page object sits at which position.
package me.maxwin.view;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	public static enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();
	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new PageTransformer() {
			public void transformPage(View page, float position) {
				animate(page, position);
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public boolean getFadeEnabled() {
		return mFadeEnabled;
	}

	/** Records the object the adapter returned for a position, so findViewFromObject can find its page. */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/** The child page holding the object recorded for the position, or null. */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	// position: 0 for the page in place, -1 one page to the left, 1 one page to the right.
	private void animate(View page, float position) {
		float w = page.getWidth(), h = page.getHeight(), p = Math.max(-1f, Math.min(1f, position)), a = Math.abs(p);
		page.setPivotX(w / 2);
		page.setPivotY(h / 2);
		page.setRotation(0);
		page.setRotationX(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setTranslationX(0);
		page.setAlpha(1);
		switch (mEffect) {
		case Tablet:
			page.setRotationY(-30 * p);
			break;
		case CubeIn:
			page.setPivotX(p < 0 ? w : 0);
			page.setRotationY(-90 * p);
			break;
		case CubeOut:
			page.setPivotX(p < 0 ? w : 0);
			page.setRotationY(90 * p);
			break;
		case FlipVertical:
		case FlipHorizontal:
			// The page turns over in place; its back half is not shown.
			page.setTranslationX(-p * w);
			if (mEffect == TransitionEffect.FlipVertical) {
				page.setRotationX(180 * p);
			} else {
				page.setRotationY(180 * p);
			}
			page.setAlpha(a < 0.5f ? 1 : 0);
			return;
		case Stack:
			// The next page slides over the current one, which stays in place.
			if (p < 0) {
				page.setTranslationX(-p * w);
			}
			break;
		case ZoomIn:
			page.setScaleX(1 - a / 2);
			page.setScaleY(1 - a / 2);
			break;
		case ZoomOut:
			page.setScaleX(1 + a);
			page.setScaleY(1 + a);
			break;
		case RotateUp:
			page.setPivotY(0);
			page.setRotation(-15 * p);
			break;
		case RotateDown:
			page.setPivotY(h);
			page.setRotation(15 * p);
			break;
		case Accordion:
			page.setPivotX(p < 0 ? w : 0);
			page.setScaleX(1 - a);
			break;
		default:
			break;
		}
		if (mFadeEnabled) {
			page.setAlpha(1 - a);
		}
	}
}
