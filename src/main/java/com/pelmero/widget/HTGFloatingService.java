/*
 * Bound service that puts a draggable floating ball into an application window and opens the user
 * center when it is tapped. setWindowListener must be called through LocalBinder before any touch:
 * it stores the navigator, adds the view and installs the listeners, and getScreenWidth relies on
 * the window manager it sets. After each release the ball snaps to a side edge and two seconds
 * later hides half of itself; a new touch brings it fully back.
 */
package com.pelmero.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelmero.device.Constants;
import com.pelmero.login.LoginNavigator;

public class HTGFloatingService extends Service {
  private String TAG = HTGFloatingService.class.getSimpleName();
  private FloatingView mFloatingBtn = null;
  private WindowManager mWindowManager = null;
  private WindowManager.LayoutParams mLayoutParams = null;
  private LoginNavigator mNavigator;

  @Override
  public IBinder onBind(Intent intent) {
    return new LocalBinder();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.i(TAG, "onDestroy: removeViewImmediate");
    removeView();
  }

  /**
   * Clears mWindowManager after removing, so a second call, e.g. from onDestroy after an explicit
   * removeView, does nothing.
   */
  public void removeView(){
    if (mWindowManager != null && mFloatingBtn != null) {
      mWindowManager.removeViewImmediate(mFloatingBtn);
      mWindowManager = null;
    }
  }

  private void initView(Context context) {
    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    mLayoutParams = new WindowManager.LayoutParams();
    mLayoutParams.format = PixelFormat.RGBA_8888;
    //设置悬浮窗口不可获取焦点
    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    mLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    mFloatingBtn = new FloatingView(context);
    mFloatingBtn.setFocusable(true);
    mLayoutParams.width = mFloatingBtn.width;
    mLayoutParams.height = mFloatingBtn.height;
    mWindowManager.addView(mFloatingBtn, mLayoutParams);
  }

  private void initEvent() {
    mFloatingBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps are ignored while a FloatView popup is open, since FloatView sets this flag in
        // showAtLocation and clears it on dismiss.
        if (mNavigator != null && !Constants.isFloatViewShowing){
          mNavigator.showUserCenter();
        }
      }
    });
    mFloatingBtn.setOnTouchListener(new View.OnTouchListener() {

      float lastX, lastY;
      float downX, downY;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
          case MotionEvent.ACTION_UP:
            float rawX1 = event.getRawX();
            float rawY1 = event.getRawY();
            // Snaps to the side the finger was released on: x becomes 0 on the left half, or
            // screen width minus ball width on the right half.
            if(rawX1 < (getScreenWidth()/2)){
              mLayoutParams.x = 0;
              sendMessage(1);
            }else{
              mLayoutParams.x = getScreenWidth() - mFloatingBtn.width;
              sendMessage(0);
            }
            mWindowManager.updateViewLayout(mFloatingBtn, mLayoutParams);

            // Returning true when the finger moved more than 6 px on either axis consumes the
            // release so onClick does not fire; down at (100, 200) and up at (104, 203) still
            // counts as a tap.
            if (Math.abs(rawX1 - downX) > 6 || Math.abs(rawY1 - downY) > 6) {
              return true;
            }
            return false;
          case MotionEvent.ACTION_MOVE:
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            float sx = rawX - lastX;
            float sy = rawY - lastY;
            // Adds the finger's movement since the previous event to the window offset; y is
            // relative to the vertically centred gravity.
            mLayoutParams.x = (int) (sx + mLayoutParams.x);
            mLayoutParams.y = (int) (sy + mLayoutParams.y);
            // 更新位置
            mWindowManager.updateViewLayout(mFloatingBtn, mLayoutParams);
            lastX = event.getRawX();
            lastY = event.getRawY();
            break;
          case MotionEvent.ACTION_DOWN:
            // Undoes any half-hide before dragging and records the start point for the tap test on
            // release.
            back();
            lastX = event.getRawX();
            lastY = event.getRawY();
            downX = event.getRawX();
            downY = event.getRawY();
            break;
        }
        return false;
      }
    });
    sendMessage(1);
  }

  private void left(){
    // Scrolling the content by half the width shifts the drawn image left, hiding half of it at
    // the left edge.
    mFloatingBtn.scrollTo(mFloatingBtn.width / 2, 0);
  }

  private void right(){
    // Moving the view right by half its width pushes half of it past the right edge.
    mFloatingBtn.setTranslationX(mFloatingBtn.width / 2);
  }

  private void back(){
    mFloatingBtn.scrollTo(0,0);
    mFloatingBtn.setTranslationX(0);
  }

  private void sendMessage(int arg1){
    // Waits 2000 ms on a new Handler for the calling thread, then hands arg1 to mHandler: 1 runs
    // left, 0 runs right, anything else back.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Message message = new Message();
        message.arg1 = arg1;
        mHandler.sendMessage(message);
      }
    },2000);
  }

  public int getScreenWidth() {
    return mWindowManager.getDefaultDisplay().getWidth();
  }


  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      int arg1 = message.arg1;
      if(arg1 == 1){
        left();
      }else if(arg1 == 0){
        right();
      }else{
        back();
      }
      return false;
    }
  });

  public class LocalBinder extends Binder {
    public HTGFloatingService getService() {
      return HTGFloatingService.this;
    }
  }

  public void setWindowListener(Context context,LoginNavigator loginNavigator){
    mNavigator = loginNavigator;
    initView(context);
    initEvent();
  }
}
