/*
 * Composes layered bitmaps into one ARGB_8888 bitmap and hands the result to a DrawListener after
 * each redraw. Layers live in a list keyed by sencePos. addSence, setColors, deleteSence and clear
 * redraw at once, while addSenceNODraw waits for Draw(). On its first draw, each layer is rescaled
 * from a 480 by 480 reference to the canvas size. It is placed at the coordinates
 * MyCTools.getImgInfo gives for its file name, and it can be tinted by a color matrix. Replaced or
 * removed bitmaps are recycled here, so callers hand each bitmap over to this class.
 */
package co.uk.prinonix.avatar2016face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

/***
 * 
 * 在FCView的基础上，支持图片变色，支持图片合成，支持图片大小变化
 */

public class MyFCView {

	/**
	 * Static, so each constructor call overwrites the size used by every instance; onDraw rebuilds
	 * its bitmap whenever its height no longer matches wantH.
	 */
	private static int wantW = 480;//默认 均匀一点
	private static int wantH = 480;
	private static int maxH = 480;
	/**
	 * Only layers with sencePos 0 to 14 are drawn; others stay in the list but never appear.
	 */
	private final int SenceMax=15;
	// 要画的界面中图片对象信息（在FCView基础上，扩展了colors，isScaled）
	private ArrayList<ViewData> list = new ArrayList<ViewData>();
	// 当前画笔对象
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 生成的图片
	private Bitmap mBitmap;
	// 画布
	private Canvas canvas;

	/**
	 * Scale factors are the canvas size divided by these; a 720 by 960 canvas gives 1.5 across and
	 * 2.0 down.
	 */
	private static final int imageOriginalW = 480;//默认 均匀一点
	private static final int imageOriginalH = 480;


	/**
	 * 画后图片返回事件接口
	 * 
	 * 
	 */
	public interface DrawListener {
		void onDraw(Bitmap bitmap);
	}

	/**
	 * 要画的界面中图片对象信息 -- 内部类 （在FCView基础上，扩展了colors，isScaled）
	 * 
	 * 
	 */
	private class ViewData {
		int sencePos=0;
		Bitmap bitmap;
		MyImgCoordinateInfo imgInf;
		String fileName;
		float[] colors=null;//颜色矩阵，让图片变色用
		/**
		 * Set by ZoomBitmap and reset whenever the bitmap is replaced, so each new bitmap is
		 * scaled once.
		 */
		Boolean isScaled=false;//默认 没有被处理过。缩放后变成 true，就不再处理
	}

	// 画后图片(e刷子)回调接口
	private DrawListener drawListener;

	/**
	 * 构造器
	 * @param w
	 * @param h: 显示的界面高度，但存的高度，本身是不依赖活动本身的
	 * @param maxH
	 */
	public MyFCView(int w, int h, int maxH) {
		wantW = w;
		wantH = h;
		this.maxH=maxH;
		mBitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(mBitmap);
	}
	
	/**
	 * 返回画后图片
	 * 
	 * @return
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	//判断当前界面是否存在该sencePos
	public Boolean containsSence(int sencePos){
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePos) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 添加或者替换界面中对应位置图片对象(filename为img0.png  img1.png)，没有存储colors，所以不支持重新载入图片后保持颜色配置
	 * 
	 * @param b
	 *            图片
	 * @param sencePos
	 *            界面中存放图片的位置
	 */
	public void addSence(Bitmap b, String filename, int sencePos) {
		boolean isReplace = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePos) {//相等更新Bitmap
				
				list.get(i).imgInf = null;
				list.get(i).colors = null;
				list.get(i).bitmap.recycle();
				list.get(i).bitmap = b;
				list.get(i).fileName=filename;
				list.get(i).isScaled = false;
				isReplace = true;
				
			}
		}
		// 如果不存在指定位置的图片，新加
		if (!isReplace) {
			ViewData vd = new ViewData();
			vd.sencePos = sencePos;
			vd.bitmap = b;
			vd.fileName = filename;
			list.add(vd);
		}
		onDraw();
	}
	
	/**
	 * 更情颜色，colors
	 */
	public void setColors(float[] colors,int sencePos) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePos) {//相等更新Bitmap
				list.get(i).colors = colors;
			}
		}
		onDraw();
	}
	
	/**
	 * 删除指定位置的图片
	 * 
	 * @param sencePos
	 */
	public void deleteSence(int sencePos) {
		// The index only advances when nothing is removed, because remove shifts the next entry
		// into slot i.
		for (int i = 0; i < list.size();) {
			if (list.get(i).sencePos == sencePos) {
				list.get(i).imgInf = null;
				list.get(i).colors = null;
	            if(list.get(i).bitmap  !=  null && !list.get(i).bitmap.isRecycled()){
	                list.get(i).bitmap.recycle();            
	                list.get(i).bitmap=null;
	            }
	            list.remove(i);
			}else{
				i++;
			}
		}
		onDraw();
	}
	
	
	/**
	 * 将要画的添加进去，没有自动调用onDraw(); 
	 * 添加或者替换界面中对应位置图片对象(例如从存储的文件中读取的)来的，可以支持重新载入图片后，保持颜色配置。所以流程里面调用了实时换色Draw()
	 * 
	 * @param b
	 *            图片
	 * @param sencePos
	 *            界面中存放图片的位置
	 */
	public void addSenceNODraw(Bitmap b, String filename,float[] colors,int sencePos) {
		boolean isReplace = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePos) {
				list.get(i).colors = null;
				list.get(i).imgInf = null;
				if(list.get(i).bitmap  !=  null && !list.get(i).bitmap.isRecycled()){
                    list.get(i).bitmap.recycle();            
                    list.get(i).bitmap=null;
                }
				list.get(i).fileName = filename;
				list.get(i).bitmap = b;
				list.get(i).isScaled = false; 
				list.get(i).colors = colors; 
				isReplace = true;
			}
		}
		
		// 如果不存在指定位置的图片，新加
		if (!isReplace) {
			ViewData vd = new ViewData();//
			vd.sencePos = sencePos;
			vd.bitmap = b;
			vd.fileName = filename; 
			vd.colors = colors; 
			list.add(vd);
		} 
	}
	
	//每次一口气加入多个场景。只有在最后一场景加入完成，才会进行一次onDraw();
	public void Draw(){
		onDraw();
	}

	/**
	 * 清除画面
	 */
	public void clear() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).imgInf = null;
			list.get(i).colors = null;
            if(list.get(i).bitmap  !=  null && !list.get(i).bitmap.isRecycled()){
                list.get(i).bitmap.recycle();            
                list.get(i).bitmap=null;
            }
		}
		list.clear();
		onDraw();
	}

	/**
	 * 设置图片绘制监听
	 * 
	 * @param listener
	 */
	public void setDrawListener(DrawListener listener) {
		drawListener = listener;
	}

	/**
	 * 根据传递进来的颜色信息集合，设置对应的颜色矩阵
	 * 
	 * @param cm
	 * @param settings
	 */
	private void setColorMatrixColors(ColorMatrix cm, float[] settings) {
		// ColorMatrix.set takes a 4 by 5 matrix as 20 floats, so settings needs at least 20
		// values.
		cm.set(settings);
	}


	/**
	 * 图片缩放
	 * 
	 * @param bitmap
	 *            图片
	 * @param canvasW
	 *            画布宽度 同时代表缩放比
	 * @param canvasH
	 *            画布高度 同时代表缩放比
	 */
	private static Bitmap ZoomBitmap(Bitmap bitmap, int canvasW, int canvasH,ViewData vd) {
	    // Set before the lookup, so a file with no coordinate info is not looked up again on later
	    // draws.
	    vd.isScaled=true;
		float scaleW=(canvasW*1.0f/imageOriginalW);
		float scaleH=(canvasH*1.0f/imageOriginalH);
		MyImgCoordinateInfo tmp_mi = MyCTools.getImgInfo(vd.fileName);
		
        if (tmp_mi == null) {
            // The layer keeps its bitmap, and its imgInf stays null.
            return bitmap;
        }
		// A new object, so the scaling below does not change the one getImgInfo returned.
		vd.imgInf=new MyImgCoordinateInfo(tmp_mi.x,tmp_mi.y,tmp_mi.w,tmp_mi.h);//保存副本		
		scaleCoordinates(vd.imgInf,scaleW,scaleH);//原始图梭放      

		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		// Filtering is on; if this returns the source bitmap itself, the check below keeps it from
		// being recycled.
		Bitmap bitmapNew=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        
        if(!bitmap.equals(bitmapNew) && bitmap.hashCode() != bitmapNew.hashCode()){
            bitmap.recycle();
        }
		return bitmapNew;
	}
	
	public static void scaleCoordinates(MyImgCoordinateInfo mi,float scaleW,float scaleH){
		// Casting truncates toward zero: x 101 at scale 1.5 gives 151, and at scale 0.5 gives 50.
		mi.x=(int)(mi.x * scaleW);
		mi.y=(int)(mi.y * scaleH);
		mi.w=(int)(mi.w * scaleW);
		mi.h=(int)(mi.h * scaleH);
	}
	
	/**
	 * Sets every pixel to 0, fully transparent, one setPixel call at a time.
	 */
	private void cleanBitmap(Bitmap bm)
	{
		if (bm != null)
		{
			int w = bm.getWidth();
			int h = bm.getHeight();
			for (int i = 0; i < w; i++)
			{
				for (int j = 0; j < h; j++)
				{
					bm.setPixel(i, j, 0);
				}
			}
		}
	}

	/**
	 * 方法说明：整个View的绘画操作
	 */
	private void onDraw() { 
		// A new bitmap is made if the old one is gone, recycled or cropped to another height; the
		// canvas is then pointed at it.
		if (mBitmap == null || mBitmap.isRecycled() || mBitmap.getHeight() != wantH) {
			mBitmap = Bitmap.createBitmap(wantW, wantH,
					Bitmap.Config.ARGB_8888);// 绘制位图
			canvas.setBitmap(mBitmap);
		}
		
		// Clearing first keeps layers removed since the last draw from lingering.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR); //背景透明
		
		// One matrix is reused; the paint's filter is set or cleared for every layer, so one
		// layer's tint does not carry over to the next.
		ColorMatrix cm =new ColorMatrix() ;
		//按场景位置从低到高依次绘制
		for (int j = 0; j < SenceMax; j++) { 
			
			// Layers that share a sencePos are drawn in list order, with later ones on top.
			for (int i = 0; i < list.size(); i++) {
				
				if (list.get(i).sencePos == j) {
					
					if (list.get(i).colors!=null) {//需要支持变色
						setColorMatrixColors(cm,list.get(i).colors);
						// 设置颜色
						mPaint.setColorFilter(new ColorMatrixColorFilter(cm)); 
					}
					else{//不需要支持变色 
						mPaint.setColorFilter(null);
					}
					

					if(!list.get(i).isScaled){
					    // The canvas is the size of mBitmap, so every layer is scaled to the
					    // output bitmap.
					    list.get(i).bitmap=ZoomBitmap(list.get(i).bitmap, canvas.getWidth(), canvas.getHeight(),list.get(i));//按画布大小缩放图片
					}
					
					// A layer whose file has no coordinate info has no place, so it is not drawn.
					if (list.get(i).imgInf != null) {
						canvas.drawBitmap(list.get(i).bitmap, list.get(i).imgInf.x, list.get(i).imgInf.y, mPaint);
					}
				}			
			}				
		}
		
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        canvas.restore();
		if (drawListener != null) {
			// When the drawing is taller than maxH, only the top maxH rows are passed to the
			// listener. The full drawing is recycled, so the next onDraw starts a new one.
			if (wantH>maxH) {
				// Example: wantH 800 and maxH 600 give the top 600 rows at full width; matrix is
				// an unchanged new Matrix, so nothing is rescaled.
				Bitmap newBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), maxH,matrix, true);
	            if(!mBitmap.equals(newBmp) && mBitmap.hashCode() != newBmp.hashCode()){
	                mBitmap.recycle();
	                mBitmap = newBmp;
	            }
			}
			
			// The listener gets mBitmap itself, which later draws paint over or recycle, so a
			// listener that keeps it needs its own copy.
			drawListener.onDraw(mBitmap);
		}
	}

    // 创建一个Matrix使用来处理图片  
	private Matrix matrix = new Matrix();
	
}
