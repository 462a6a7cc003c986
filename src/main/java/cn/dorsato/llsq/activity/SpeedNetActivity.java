/*
 * Runs a two-stage network test screen: tapping the start button hides it and starts a latency
 * test, and once the latency result arrives a download test starts. SpeedNetUtil reports back
 * through mHandler. handleMessage routes those messages by their what code: 5 carries the latency
 * text, and 6 carries download progress (arg1 99) or the final result (arg1 100). Progress goes to
 * the bar and its percentage label through setProgress, while each speed turns the needle through
 * startAnimation, which converts kb/s to degrees with getDuShu and keeps the last angle in begin.
 * On completion a dialog shows both results, and closing it finishes the activity.
 */
package cn.dorsato.llsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorsato.llsq.R;
import cn.dorsato.llsq.dialog.AlertDialog;
import cn.dorsato.llsq.utils.NetWorkSpeedInfo;
import cn.dorsato.llsq.utils.SpeedNetUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeedNetActivity extends BaseActivity implements Handler.Callback{
	private TextView  mDownResultTv;
	private TextView  mLatencyResultTv;
	private TextView  mUploadResultTv;
	private ImageView mDownImage;
	private ImageView mLatencyImage;
	private ImageView mUploadImage;
	private ImageView mNeedleImage;
	private TextView  mSpeed_unitTv;
	/**
	 * False only while the latency test runs; onKeyDown then keeps the back key from closing the
	 * screen.
	 */
	boolean isBack=true;
	/**
	 * Needle angle, in degrees, where the last rotation ended; the next rotation starts from here
	 * so the needle moves on from its current position.
	 */
	private  long begin = 0; 
	private TextView mSpeedStatusTv;
	/**
	 * Built with this activity as its callback, so messages posted to it by SpeedNetUtil arrive in
	 * handleMessage on the thread that created the activity.
	 */
	private Handler  mHandler = new Handler(this);
	private ProgressBar mProgressBar;
	private TextView    mSpeedProgressTv;
	private Button    mStartSpeedBt;
	private RelativeLayout mStatuRelativeLayout;
	private String TAG = "SpeedNet";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_net);
		initView();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Raises the cancel flag held on the static SpeedNetUtil.readFile as the screen is
		// destroyed; that object outlives this activity.
		SpeedNetUtil.readFile.isCancel=true;
		Log.v(TAG, "isCancel---onDestroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Skipping super while isBack is false means the back press is neither tracked nor
			// acted on during the latency test.
			return isBack ? super.onKeyDown(keyCode, event) : false;
		}
		else 
			return super.onKeyDown(keyCode, event);
	}
	private void initView() {
		mDownResultTv   = (TextView) findViewById(R.id.speed_download_result_textview);
		mLatencyResultTv= (TextView) findViewById(R.id.speed_latency_result_textview);
		mUploadResultTv = (TextView) findViewById(R.id.speed_upload_result_textview);
		mDownImage   = (ImageView) findViewById(R.id.speed_download_placeholder_image);
		mLatencyImage= (ImageView) findViewById(R.id.speed_latency_placeholder_image);
		mUploadImage = (ImageView) findViewById(R.id.speed_upload_placeholder_image);
		mSpeed_unitTv = (TextView) findViewById(R.id.speed_speed_unit);
		mNeedleImage   = (ImageView) findViewById(R.id.speed_needle);
		mStartSpeedBt= (Button) findViewById(R.id.speed_button);
		mStatuRelativeLayout= (RelativeLayout) findViewById(R.id.speed_status);
		mSpeedStatusTv = (TextView) findViewById(R.id.speed_cur_status_textview);
		
		mProgressBar = (ProgressBar) findViewById(R.id.speed_progress);
		mSpeedProgressTv = (TextView) findViewById(R.id.speed_progress_value);
		
		BounceInterpolator bounceInterpolator = new BounceInterpolator();
		mProgressBar.setInterpolator(bounceInterpolator);
		 
		mStartSpeedBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSpeedNet();
			}
		});
	}
	
	private void startDelay() {
		mSpeedStatusTv.setText("正在测试延迟");
		
		// Back stays blocked from here until startDownSpeed sets isBack again.
		isBack=false;
		// 5 is the what code that handleMessage treats as the latency result.
		SpeedNetUtil.startNetworkLatency(mHandler, 5);
		setProgress(mProgressBar, 50);

	}
	private void startDownSpeed()
	{
		showToast("开始测试下载速度");
		mSpeedStatusTv.setText("正在测试下载速度");
		
		isBack=true;
			// The bar showed 100 for the finished latency stage, so it is reset before it tracks
			// the download percent.
			setProgress(mProgressBar, 0);
			SpeedNetUtil.startDownSpeedUtils(mHandler, 6);
	}
	private void startSpeedNet() {
		mStartSpeedBt.setVisibility(View.GONE);
		mStatuRelativeLayout.setVisibility(View.VISIBLE);
	    startDelay();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			setProgress(mProgressBar, 100);
			mLatencyImage.setVisibility(View.GONE);
			mLatencyResultTv.setVisibility(View.VISIBLE);
			// The object is shown through toString; this label text is later copied into the
			// result dialog.
			mLatencyResultTv.setText(msg.obj.toString());
             // Chaining here makes the download test start only after the latency result has been
             // shown.
             startDownSpeed();
			break;
		case 6:
			// A new list per message, and each branch adds exactly one value, so the size is never
			// zero when dividing and each average equals the value just added.
			List<Long> temList = new ArrayList<Long>();		
			// arg1 99 is a progress update and arg1 100 the final result, both carrying a
			// NetWorkSpeedInfo; any other arg1 is ignored.
			switch (msg.arg1) {
			case 99:
				
				NetWorkSpeedInfo mNetWorkSpeedInfo = (NetWorkSpeedInfo) msg.obj;
				// Integer division by 1024, so a speed of 512000 gives 500 kb/s and anything under
				// 1024 shows 0.
				long currentSpeed = mNetWorkSpeedInfo.speed/1024;
				mSpeed_unitTv.setText(currentSpeed + "kb/s");
				temList.add(currentSpeed);
				Log.i("a", "tem****"+currentSpeed);
				 long totalSpeed = 0;
				for (Long l : temList) {
					totalSpeed = totalSpeed + l;
				}

				long averageSpeed = totalSpeed / temList.size();				
				Log.v(TAG, currentSpeed + "kb/s" + "::::::" + averageSpeed + "kb/s");
				 
				 
				setProgress(mProgressBar, mNetWorkSpeedInfo.downloadPercent);
				// Rotates from the previous angle to this speed's angle; for example, 500 kb/s
				// moves the needle to 105 degrees.
				startAnimation(currentSpeed);
				
				break;
			case 100:
				mSpeedStatusTv.setText("下载速度测试完成");
			    setProgress(mProgressBar, 100);
			    mDownImage.setVisibility(View.GONE);
			    mDownResultTv.setVisibility(View.VISIBLE);
		    	NetWorkSpeedInfo mOverallSpeedInfo = (NetWorkSpeedInfo) msg.obj;
				long overallSpeed = mOverallSpeedInfo.speed/1024;
				temList.add(overallSpeed);
				Log.i("a", "tem****"+overallSpeed);
				long overallTotalSpeed = 0;
				for (Long l : temList) {
					overallTotalSpeed = overallTotalSpeed + l;
				}

				long overallAverageSpeed = overallTotalSpeed / temList.size();				
				Log.v(TAG, overallSpeed + "kb/s" + "::::::" + overallAverageSpeed + "kb/s");
				startAnimation(overallSpeed);
				// The result label shows the average, which here equals the overall speed.
				mDownResultTv.setText(overallAverageSpeed+"kb/s");
				// Started right after the overall-speed rotation, so it replaces it and swings the
				// needle from the overall angle back to 0.
				startAnimation(0);
				// HTML built from the current text of the two result labels, with full-width
				// spaces padding each line.
				final String content = "<p>　</p><p style=\"text-align:center;\">　　　　网络延迟："+mLatencyResultTv.getText().toString()+"</p><p style=\"text-align:center;\">　　　　下载速度："+mDownResultTv.getText().toString()+"</p>";
				final AlertDialog dialog = new AlertDialog(this,"测速完成",content,"知道了",null);
				dialog.setmOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closing the dialog also finishes the screen.
						finish();
					}
				});
				dialog.show(getFragmentManager(), "");
			default:
				break;
			}			

			break;

		default:
			break;

		}
		// Returning false lets the Handler also run its own handleMessage afterwards.
		return false;
	}
    /**
     * Keeps the bar and its label in step; the value is shown as it is, so 50 becomes "50%".
     */
    public void setProgress(ProgressBar bar,int i)
    {
    	bar.setProgress(i);
    	mSpeedProgressTv.setText(i+"%");
    }
   
	/**
	 * Maps a speed in kb/s to a needle angle in degrees. Examples: 100 gives 24, 375 gives 90, 500
	 * gives 105, 1000 gives 138 and 2500 gives 180. Negative or NaN speeds give 241.
	 */
	public int getDuShu(double speed) {
		if (speed >= 0 && speed <= 375) {
			return (int) (speed*0.24);			
		} else if (speed > 375 && speed <=625) {
			return 90 + (int) (0.12*(speed - 375));
		}else if (speed > 625 && speed <=1250) {
			return 120 + (int) (0.048*(speed - 625));
		}else if (speed > 1250) {
			return 150 + (int)(0.024*(speed - 1250));
		} else {
			return 241;
		}
	 }


	/*
	 * 控制指针旋转的角度
	 */
	protected void startAnimation(double speed) {
		AnimationSet animSet = new AnimationSet(true);
		int end = getDuShu(speed);

        Log.i("", "********************begin:"+begin+"***end:"+end);
        // Pivots at the image's centre, so the needle spins about its own middle.
        RotateAnimation animation = new RotateAnimation(begin, end,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        // Fill-after keeps the needle at the end angle once the 1000 ms rotation ends instead of
        // snapping back.
        animSet.setFillEnabled(true);
        animSet.setFillAfter(true);

        animSet.addAnimation(animation);

        mNeedleImage.startAnimation(animSet);

        // Saved so the next call starts where this one stopped.
        begin = end;
	}
	 
}
