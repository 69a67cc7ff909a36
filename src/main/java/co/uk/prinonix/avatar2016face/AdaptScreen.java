/*
 * Scales sizes and positions given for a 480 by 800 portrait reference screen to the current
 * display, then places views in a RelativeLayout with the scaled sizes and margins. The
 * constructor reads the display size and orientation once, and every transform method uses that
 * snapshot, so an instance made before a rotation keeps the old mapping. Each addView variant
 * turns a four-value array into LayoutParams and attaches the view.
 */
package co.uk.prinonix.avatar2016face;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptScreen 
{
	private Context context;
	private DisplayMetrics dm=new DisplayMetrics();
	private int windW;
	private int windH;
	private Boolean isLANDSCAPE=false;
	public AdaptScreen(Context context)
	{
		// The context must be an Activity, because the next line casts it to one to read the
		// display metrics.
		this.context=context;
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// windH always holds the longer side and windW the shorter one, whatever the orientation;
		// for example, 1920x1080 in landscape gives windH 1920 and windW 1080.
		windH=dm.widthPixels>dm.heightPixels?dm.widthPixels:dm.heightPixels;
		windW=dm.heightPixels<dm.widthPixels?dm.heightPixels:dm.widthPixels;
		// Any orientation other than landscape or portrait leaves isLANDSCAPE false, so it is
		// scaled as portrait.
		if (context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) 
		{
			isLANDSCAPE=true;
	    } 
		else if(context.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT)
		{
			isLANDSCAPE=false;
		}
	}
	public int getW()
	{
		return windW;
	}
	public int getH()
	{
		return windH;
	}
	
	public float ZoomW(float w)//代表宽的缩放比例  x和y，一个基于正常分辨率（480*800）的尺寸下的坐标
	{
		
		// Portrait scales x by the shorter side over 480, and landscape scales it by the longer
		// side over 800, so x always follows the horizontal side.
		if(!isLANDSCAPE)
			return 1.0f*w*windW/480;
		else
			return 1.0f*w*windH/800;
	}
	/**
	 * For example, on a 1080x1920 portrait screen a y of 400 gives 400*1920/800 = 960, and the int
	 * cast drops any fraction.
	 */
	public int screenTransformH(float y)
	{
		if(!isLANDSCAPE)
			return (int)(1.0f*y*windH/800);
		else
			return (int)(1.0f*y*windW/480);
	}
	public int screenTransformW(float x)
	{
		if(!isLANDSCAPE)
			return (int)(1.0f*x*windW/480);
		else
			return (int)(1.0f*x*windH/800);
	}
	/*
	参数
	v  是你要添加的view
	imgId  背景资源
	data  宽、高、左边距、上边距
	layout//你要添加到哪个 layout中
	 */
	public void addView(View v,int imgId,int[] data,RelativeLayout layout)
	{
		addView(v,data,layout);
		v.setBackgroundResource(imgId);
		
	}
	/**
	 * data holds width, height, left margin and top margin in reference units and needs at least
	 * four entries; width and left margin use the x scale, and height and top margin use the y
	 * scale.
	 */
	public void addView(View v,int[] data,RelativeLayout imglayout)
	{
		int w=screenTransformW(data[0]);
		int h=screenTransformH(data[1]);
		int lm=screenTransformW(data[2]);
		int tm=screenTransformH(data[3]);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin=lm;
		lp.topMargin=tm;
		imglayout.addView(v, lp);
	}
	
	
	public void addView(View v,int imgId,float[] data,RelativeLayout layout)
	{
		addView(v,data,layout);
		v.setBackgroundResource(imgId);
	}
	public void addView(View v,float[] data,RelativeLayout imglayout)
	{
		int w=screenTransformW(data[0]);
		int h=screenTransformH(data[1]);
		int lm=screenTransformW(data[2]);
		int tm=screenTransformH(data[3]);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin=lm;
		lp.topMargin=tm;
		imglayout.addView(v, lp);
	}
	public float screenTransformHDB(float y)
	{
		if(!isLANDSCAPE)
			return (1.0f*y*windH/800);
		else
			return (1.0f*y*windW/480);
	}
	public float screenTransformWDB(float x)
	{
		if(!isLANDSCAPE)
			return 1.0f*x*windW/480;
		else
			return 1.0f*x*windH/800;
	}
	public void addViewDB(View v,int imgId,float[] data,RelativeLayout layout)
	{
		addViewDB(v,data,layout);
		v.setBackgroundResource(imgId);
	}
	public void addViewNoScale(View v,int[] data,RelativeLayout imglayout)
	{
		int w=data[0];
		int h=data[1];
		int lm=data[2];
		int tm=data[3];
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w, h);
		
		lp.leftMargin=lm;
		lp.topMargin=tm;
		imglayout.addView(v, lp);
	}
	
	
	
	
	/**
	 * data[1] is ignored, and the height comes from the unrounded scaled width; for example,
	 * portrait width 1080 and data[0] 365 give a width of 821 and a height of 1800.
	 */
	public void addViewDB(View v,float[] data,RelativeLayout imglayout)
	{
		int lm=screenTransformW(data[2]);
		int tm=screenTransformH(data[3]);
		// 高度由缩放后的宽度按 800:365 的比例算出
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(screenTransformW(data[0]), (int)(screenTransformWDB(data[0])*1.0f*800/365f));
		lp.leftMargin=lm;
		lp.topMargin=tm;
		imglayout.addView(v, lp);
	}
	
}
