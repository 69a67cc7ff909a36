package co.uk.prinonix.avatar2016face;

/**
 * Fields are mutable; MyFCView.scaleCoordinates scales them in place.
 */
public class MyImgCoordinateInfo{ 
	//图片在界面中的坐标与尺寸
	public int x;
	public int y;
	public int w;
	public int h;
	public MyImgCoordinateInfo(int x,int y,int w,int h){
		this.x=x;
		this.y=y;
		this.w=w;
		this.h=h;
	}
}
