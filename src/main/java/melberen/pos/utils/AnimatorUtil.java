/*
 * Starts one-off property animations on a view: fade, translate, rotate about each axis and scale.
 * Every method does nothing for a null view. Each builds a new ObjectAnimator and starts it at
 * once for 2000 ms without returning it, so callers can't cancel or chain it.
 */
package melberen.pos.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public  class AnimatorUtil
{
	public static void AlphaDismiss(View v){
		if(v!=null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1f,0f);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	public static void AlphaShow(View v){
		if(v!=null){
			 ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f,1f);  
	         animator.setDuration(2000);   
	         animator.start();  
		}
	}
	
	/**
	 * Offsets are in pixels from the view's laid-out position, and the given start value replaces
	 * whatever translation the view had.
	 */
	public static void TransX(View v,int fromX,int toX){
		if(v!=null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", fromX,toX);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	public static void TransY(View v,int fromY,int toY){
		if(v!=null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", fromY,toY);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	/**
	 * Angles are in degrees; rotationX and rotationY tilt the view about its horizontal and
	 * vertical axes, while rotation in RoateFromZ turns it in the screen plane.
	 */
	public static void RoateFromX(View v,int fromDegree,int toDegree){
		if(v!=null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotationX", fromDegree,toDegree);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	public static void RoateFromY(View v,int fromDegree,int toDegree){
		if(v!=null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotationY", fromDegree,toDegree);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	public static void RoateFromZ(View v,int fromDegree,int toDegree){
		if(v!=null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", fromDegree,toDegree);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	/**
	 * With a single value, the animator starts from the view's current scale. The int target
	 * allows only whole factors such as 1 or 2, and zero or negative targets are ignored.
	 */
	public static void ScaleFromX(View v,int toDegree){
		if(v!=null && toDegree > 0){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", toDegree);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
	
	public static void ScaleFromY(View v,int toDegree){
		if(v!=null && toDegree > 0){
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleY", toDegree);  
            animator.setDuration(2000);  
            animator.start();  
		}
	}
}
