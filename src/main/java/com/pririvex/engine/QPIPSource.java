package com.pririvex.engine;

import jallarix.utils.QRect;

public class QPIPSource {
	public final static int TYPE_IMAGE_FILE  = 0;	//!< image file, path given by "src"
	public final static int TYPE_VIDEO_FILE  = 1;	//!< video file, path given by "src"
	public final static int TYPE_CAMERA_DATA = 2;	//!< camera data, no file path needed
	public final static int TYPE_STORYBOARD = 3; //!< storyboard data
		
	public int trimPos = 0;				//!< the trim point within a PIP source
	public int trimLen = -1;			//!< the trim length from trimPos, -1 means to the end of the PIP source
	public Object src = null;			//!< file path for TYPE_IMAGE_FILE / TYPE_VIDEO_FILE, otherwise the source object
	/**
	 * 1 equals TYPE_VIDEO_FILE, matching the constructor.
	 */
	public int type = 1;				//!< the PIP source type
	public int rotation = 0;
	public int shadeOpacity = 0;
	public int idx = 0;
	
	public QRect cropRegion = null;             //!< cropped region of the source
	

	public QPIPSource()
	{
		type = TYPE_VIDEO_FILE;
		trimPos = 0;
		trimLen = -1;
		rotation = 0;
		shadeOpacity = 0;		
		
		// The default crop spans 0 to 10000 on both axes.
		cropRegion = new QRect();
		cropRegion.left = 0;
		cropRegion.top = 0;
		cropRegion.right = 10000;
		cropRegion.bottom = 10000;
		src = null;
	}
	/**
	 * rhs must be non-null. For file types src must be a String. An empty path becomes null in the
	 * copy, and idx is not copied, so it stays 0.
	 */
	public QPIPSource(QPIPSource rhs)
	{
		type = rhs.type;		
		trimPos = rhs.trimPos;		
		trimLen = rhs.trimLen;
		rotation = rhs.rotation;
		cropRegion = new QRect(rhs.cropRegion);
		shadeOpacity = rhs.shadeOpacity;
		
		if((TYPE_IMAGE_FILE == rhs.type)
				||(TYPE_VIDEO_FILE == rhs.type)){
			String strSrc=(String)rhs.src;
			if(null!=strSrc&&strSrc.length()>0){
				src=String.copyValueOf(strSrc.toCharArray());
			}
		}else{
			// Non-file sources are shared with rhs, not duplicated.
			src = rhs.src;
		}
	}
	
	public void setType(int typeValue){
		type=typeValue;
	}
	public int getType(){
		return type;
	}
	public void setTirmPos(int trimPosValue){
		trimPos=trimPosValue;
	}
	public int getTrimPos(){
		return trimPos;
	}
	public void setTrimLength(int trimLenValue){
		trimLen=trimLenValue;
	}
	public int getTrimLength(){
		return trimLen;
	}	
	/**
	 * Stores the given reference, so later changes by the caller show through here.
	 */
	public void setCropRegion(QRect cropRegionValue){
		cropRegion=cropRegionValue;
	}
	public QRect getCropRegion(){
		return cropRegion;
	}
	public void setSrc(Object srcValue){
		src=srcValue;
	}
	public Object getSrc(){
		return src;
	}
	public void setRotation(int rotationValue){
		rotation=rotationValue;
	}
	public int getRotation(){
		return rotation;
	}
	public void setShaderOpacity(int shadeOpacityValue){
		shadeOpacity=shadeOpacityValue;
	}
	public int getSahderOpacity(){
		return shadeOpacity;
	}
}
