/*
 * Serializable record of one layer's saved choice: its sencePos and image file name, the color
 * matrix that tints it, the tab and grid positions picked for the image and for the color, and the
 * color as an int. The two longer constructors first call the two-argument one, then fill in their
 * extra fields. Any field a constructor does not set stays 0 or null. Fields are public and also
 * reachable through getters and setters; the float array is held by reference.
 */
package co.uk.prinonix.avatar2016face;

import java.io.Serializable;

public class MyImageInfo implements Serializable {	
	public int sencePos; // 图片位置
	public int mcurTabPosition = 0; //当前所在Tab--CURRENT_TAB
	public int mgridviewposition = 0; //当前所在Grid的位置 -- MainBaseActionActivity.TABSelectedPisition[publicCurrentTabPosition]
	public int mColorTabPosition = 0; //保存用，当前选中颜色盘的哪个Tab -- CURRENT_TAB_Color_Position
	public int mColorGridViewPosition = 0; //保存用，当前选中颜色盘的哪个GridView -- curTabPosition
	public int mIntColor=0; //保存用，类型是int。@color 生成  MY_COLOR
	public float[] color = null;//保存用，存入用的float数组颜色。颜色矩阵，让图片变色用
	public String Filename;//保存用，图片文件名
	/**
	 * Only the matrix is added; the tab, grid and int color fields keep their default of 0.
	 */
	public MyImageInfo(int sencePos, String Filename, float[] color) {
		this(sencePos,Filename);
		this.color=color;
	}
	/**
	 * Fills every field, so a layer can be restored to the same image, tint and picker positions.
	 */
	public MyImageInfo(int sencePos, String Filename, float[] color,int curTabPosition , int gridviewPosition, int colorTabPosition, int colorGridViewPosition, int intColor) {
		this(sencePos,Filename);
		this.color=color;
		mcurTabPosition=curTabPosition;//当前所在Tab--CURRENT_TAB
		mgridviewposition=gridviewPosition;//当前所在Grid的位置 -- MainBaseActionActivity.TABSelectedPisition[publicCurrentTabPosition]
		mColorTabPosition=colorTabPosition;//保存用，当前选中颜色盘的哪个Tab -- CURRENT_TAB_Color_Position
		mColorGridViewPosition=colorGridViewPosition;//保存用，当前选中颜色盘的哪个GridView -- curTabPosition
		mIntColor=intColor;//保存用，类型是int。@color 生成  MY_COLOR
	}
	/**
	 * Base constructor that the two others call first.
	 */
	public MyImageInfo(int sencePos, String Filename) {
		this.sencePos=sencePos;
		this.Filename=Filename;
	}
	public String getFilename() {
		return Filename;
	}
	public void setFilename(String filename) {
		Filename = filename;
	}
	public int getSencePos() {
		return sencePos;
	}
	public void setSencePos(int sencePos) {
		this.sencePos = sencePos;
	}
	/**
	 * Returns the stored array itself, so a caller that changes it also changes this record.
	 */
	public float[] getColor() {
		return color;
	}
	public void setColor(float[] color) {
		this.color = color;
	}
	public int getCurTabPosition() {
		return mcurTabPosition;
	}
	public void setCurTabPosition(int curTabPosition) {
		this.mcurTabPosition = curTabPosition;
	}
	public int getGridviewPosition() {
		return mgridviewposition;
	}
	public void setGridviewPosition(int gridviewPosition) {
		this.mgridviewposition = gridviewPosition;
	}
	
	//保存用，当前选中颜色盘的哪个Tab
	public int getColorTabPosition() {
		return mColorTabPosition;
	}
	// 保存用，当前选中颜色盘的哪个Tab
	public void setColorTabPosition(int colorTabPosition) {
		this.mColorTabPosition = colorTabPosition;
	}
	//保存用，当前选中颜色盘的哪个GridView
	public int getColorGridViewPosition() {
		return mColorGridViewPosition;
	}
	//保存用，当前选中颜色盘的哪个GridView
	public void setColorGridViewPosition(int colorGridViewPosition) {
		this.mColorGridViewPosition = colorGridViewPosition;
	}
	public int getIntColor() {
		return mIntColor;
	}
	public void setIntColor(int mIntColor) {
		this.mIntColor = mIntColor;
	}
	
	
	
}
