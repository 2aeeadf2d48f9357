/*
 * Gives each gallery child a 3D look. getChildStaticTransformation turns a child's horizontal
 * offset from the gallery center into a y-axis angle capped at maxAngle, and applyTransform builds
 * the matrix from that angle with one shared Camera. center is set only in onSizeChanged, so it
 * stays 0 until the first size change. Every constructor enables static transformations, which
 * makes the gallery ask for these per-child transformations.
 */
package com.obdera.times.bamboo.all.game;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

// Gallery that tilts its children around the y-axis depending on their distance from the center.
public class GalleryFlow extends Gallery{

	private Camera camera = new Camera();
	private int center;
	private int maxAngle = 60;
	private int zBase = -300;

	private int computeCenter() {
		// Midpoint of the content area, e.g. width 480 with left padding 10 and right padding 20
		// gives (480-10-20)/2 + 10 = 235.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int viewCenter(View child) {
		return child.getLeft() + child.getWidth() / 2;
	}

	private void applyTransform(ImageView imageView, Transformation transformation, int angle) {

		// save and restore bracket the work so the shared camera's translations and rotation do
		// not carry over to the next child.
		camera.save();
		final Matrix matrix = transformation.getMatrix();

		// Uses layout params rather than the measured size; ReflectedImageAdapter sets these to
		// fixed pixel sizes.
		int imageHeight = imageView.getLayoutParams().height;
		int imageWidth = imageView.getLayoutParams().width;	
		
		int rotationAngle = Math.abs(angle);
		
        camera.translate(0.0f, 0.0f, 100.0f);
		
		// Below the cap, a second z shift of zBase plus 1.5 per degree is added, e.g. 0 degrees
		// gives -300 and 40 degrees gives -240; at the cap only the +100 applies.
		if(rotationAngle < maxAngle)
		{
			// Shift the depth of images close to the center
			float zBuff = (float) (zBase + rotationAngle*1.5);
	        camera.translate(0.0f, 0.0f, zBuff);
		}
		
		//Rotate image in the Y axis
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		// The pre and post translations move the pivot of the rotation from the image's top-left
		// corner to its center.
		matrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		matrix.postTranslate(imageWidth / 2, imageHeight / 2);
		camera.restore();
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childCenter = viewCenter(child);
		final int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == center) {
			applyTransform((ImageView)child, t, 0);
		}else {
			// The offset in child widths is scaled by maxAngle, e.g. center 240, child center 120
			// and width 180 give (120/180)*60 = 40; offsets beyond one child width are clamped
			// below.
			int rotationAngle = (int)(((float)(center - childCenter) / childWidth) * maxAngle);
			if(Math.abs(rotationAngle) > maxAngle){
				if(rotationAngle < 0)
					rotationAngle = -maxAngle;
				else
					rotationAngle = maxAngle;	

			}
			applyTransform((ImageView)child, t, rotationAngle);
		}

		// Returning true tells the gallery to apply t to this child.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// center is computed before the super call so it already holds the new width when layout
		// follows.
		center = computeCenter();
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
