/*
 * Builds camera engines by version number and makes field-by-field copies of camera, export,
 * lyrics and effect parameter objects, plus a small append-only file logger. The Copy methods fill
 * an existing destination and return an int status: 0 on success, nonzero when an argument or
 * required field is null. The Duplicate methods allocate new objects and return null on null
 * input. Each list method runs its single-item method over every element, so null entries stay
 * null. Strings are copied into new instances, while adapters, contexts, decryptors and user-data
 * buffers are shared by reference.
 */
package com.pririvex.engine;

import java.io.FileWriter;
import java.io.IOException;

import jallarix.engine.clip.QUserData;
import jallarix.utils.QPoint;
import jallarix.utils.QRect;

public class QCameraUtils {
	
	public QCameraUtils(){
		
	}
	
	/**
	 * Versions 2 and 3 both build QCamEngineHD, differing only in the first argument (true for 2,
	 * false for 3). Version 4 builds QCamEngineHDExt with false and 5 builds QCamEngineHD_Camera2
	 * with true. Any other value, such as 1, throws instead of returning null.
	 */
	public static  QBaseCamEngine  CreateCamEngine(int nVer,String strCCFConfigPath) throws Exception{
		QBaseCamEngine pCamEngine=null;
		switch(nVer){
		case 2: 
			pCamEngine = new QCamEngineHD(true,strCCFConfigPath);
			break;
		case 3:
			pCamEngine = new QCamEngineHD(false,strCCFConfigPath);
			break;
		case 4:
			pCamEngine = new QCamEngineHDExt(false,strCCFConfigPath);
			break;
		case 5:
			pCamEngine = new QCamEngineHD_Camera2(true,strCCFConfigPath);
			break;
		default:
			throw new Exception("required CamEngine's version is not support!");
		}
		return pCamEngine;
	}
	
	/**
	 * The four rectangles are copied in order through CopyQRect and the first nonzero result is
	 * returned at once. For example, a null viewPort returns -1 after three rectangles were
	 * already copied, and no scalar field is copied.
	 */
	public static int CopyCameraDisplayParam(QCameraDisplayParam dest, QCameraDisplayParam src)
	{
		if(dest==null||src==null){
			return -1;
		}
		int ret= CopyQRect(dest.rtWork,src.rtWork);
		if(0!=ret){
			return ret;
		}
		ret= CopyQRect(dest.rtDspSrcPick,src.rtDspSrcPick);
		if(0!=ret){
			return ret;
		}
		ret= CopyQRect(dest.rtDspDstRender,src.rtDspDstRender);
		if(0!=ret){
			return ret;
		}
		ret= CopyQRect(dest.viewPort,src.viewPort);
		if(0!=ret){
			return ret;
		}
		dest.iDVFRotationToView=src.iDVFRotationToView;
		dest.sh_only_for_preview=src.sh_only_for_preview;
		dest.iDeviceOrientation=src.iDeviceOrientation;
		dest.iDeviceVFrameW=src.iDeviceVFrameW;
		dest.iDeviceVFrameH=src.iDeviceVFrameH;
		dest.exportFrameH = src.exportFrameH;
		dest.exportFrameW = src.exportFrameW;
		dest.flipState = src.flipState;
		
		return 0;
	}

	/**
	 * Writes the four edges into dest in place, so dest must already exist; returns -1 if either
	 * side is null.
	 */
	public static int CopyQRect(QRect dest,QRect src)
	{
		if(dest==null||src==null){
			return -1;
		}
		dest.left=src.left;
		dest.top=src.top;
		dest.right=src.right;
		dest.bottom=src.bottom;
		
		return 0;
	}

	public static int CopyCameraConnectParam(QCameraConnectParam dst,QCameraConnectParam src){
		if(dst==null||src==null)
			return -1;
		dst.iCameraID=src.iCameraID;
		dst.sh_only_for_connect=src.sh_only_for_connect;
		
		// Adapters, app context and cm are copied as references, so both parameter objects share
		// the same instances.
		dst.templateAdapter=src.templateAdapter;
		dst.fontFindingAdapter=src.fontFindingAdapter;
		dst.appCtx=src.appCtx;
		dst.FDInterval=src.FDInterval;
		dst.FDMode=src.FDMode;
		dst.cm=src.cm;
		// Strings are copied only when non-null and non-empty; otherwise dst keeps its previous
		// value instead of being cleared, e.g. an empty src.FDDataFile leaves dst.FDDataFile
		// untouched.
		if(src.FDDataFile!=null&&src.FDDataFile.length()!=0){
			dst.FDDataFile=String.copyValueOf(src.FDDataFile.toCharArray());
		}
		if(src.strCameraID!=null&&src.strCameraID.length()!=0)
		{
			dst.strCameraID=String.copyValueOf(src.strCameraID.toCharArray());
		}
		return 0;
	}
	
	public static int CopyCameraExportParam(QCameraExportParam dst,QCameraExportParam src)
	{
		// Checks that src has an export path and pick rectangle before touching dst, so a -1
		// result leaves dst unchanged.
		if(dst==null||src==null||src.exportFilePath==null||src.srcPickRect==null)
			return -1;
		
		dst.audioBPS = src.audioBPS;
		dst.audioChannel = src.audioChannel;
		dst.audioCodecType = src.audioCodecType;
		dst.audioSamplingRate = src.audioSamplingRate;
		dst.fileType = src.fileType;
		dst.isUseHWEnc = src.isUseHWEnc;
		dst.isWithEffect = src.isWithEffect;
		dst.maxDuration = src.maxDuration;
		dst.maxFileSize = src.maxFileSize;		
		dst.videoBitrates = src.videoBitrates;
		dst.videoCodecType =src.videoCodecType;
		dst.videoFPS = src.videoFPS;
		dst.exportUnitCount = src.exportUnitCount;
		
		dst.exportFilePath = String.copyValueOf(src.exportFilePath.toCharArray());
		if(src.wmCode!=null &&src.wmCode.length()>0){
			dst.wmCode = String.copyValueOf(src.wmCode.toCharArray());
		}
		// The second output's width and height are copied only together with its path, so a null
		// second path leaves all three dst fields as they were.
		if(src.exportFilePathSecond!=null){
			dst.exportFilePathSecond = String.copyValueOf(src.exportFilePathSecond.toCharArray());
			dst.exportFrameWidthSecond = src.exportFrameWidthSecond;
			dst.exportFrameHeightSecond = src.exportFrameHeightSecond;
		}
		if(src.inputAudioFile !=null&&src.inputAudioFile.length()!=0){
			dst.inputAudioFile = String.copyValueOf(src.inputAudioFile.toCharArray());
		}
		
		// A rectangle is allocated only if dst has none; an existing one is overwritten in place,
		// which any other holder of that rectangle will also see.
		if (null == dst.srcPickRect) {
			dst.srcPickRect = new QRect();
		}
		dst.srcPickRect.left = src.srcPickRect.left;
		dst.srcPickRect.right = src.srcPickRect.right;
		dst.srcPickRect.top= src.srcPickRect.top;
		dst.srcPickRect.bottom = src.srcPickRect.bottom;

		dst.dubbingStartPos = src.dubbingStartPos;
		dst.dubbingLength = src.dubbingLength;
			
		return 0;
	}
	
	public static int CopyLyricsParam(QTRCLyricsFrame dst,QTRCLyricsFrame src)
	{
		// Returns 2, not -1 as in the other Copy methods, when an object or any required src field
		// is null; dst is untouched in that case.
		if(dst==null||src==null||
		   src.fontFile==null||
		   src.TRCFile==null||src.tempDir==null||
		   src.decryptor==null){
			return 2;
		}
		
		if(null==src.maxDisplayRegion)
			return 2;
		
		dst.fontFile=String.copyValueOf(src.fontFile.toCharArray());
		dst.TRCFile=String.copyValueOf(src.TRCFile.toCharArray());
		dst.tempDir=String.copyValueOf(src.tempDir.toCharArray());
		
		dst.bgColor=src.bgColor;
		dst.foreColor=src.foreColor;
		dst.startPos=src.startPos;
		dst.length=src.length;
		// The decryptor is shared by reference rather than copied.
		dst.decryptor=src.decryptor;
		
		if(null==dst.maxDisplayRegion)
			dst.maxDisplayRegion=new QRect();
		dst.maxDisplayRegion.left = src.maxDisplayRegion.left;
		dst.maxDisplayRegion.top = src.maxDisplayRegion.top;
		dst.maxDisplayRegion.right = src.maxDisplayRegion.right;
		dst.maxDisplayRegion.bottom = src.maxDisplayRegion.bottom;
		dst.mode = src.mode;
		if(src.prepareChars !=null){
			dst.prepareChars = String.copyValueOf(src.prepareChars.toCharArray());
		}
		return 0;
	}
	
	public static QCamEffect DuplicateEffect(QCamEffect src)
	{
		if(null==src)
			return null;
		QCamEffect dst=new QCamEffect();
		dst.cfgIdx=src.cfgIdx;
		dst.type=src.type;
		dst.startPos=src.startPos;
		dst.isCyclicMode=src.isCyclicMode;
		dst.isExported2Video=src.isExported2Video;
		dst.ZOrder=src.ZOrder;
		dst.isNeedFD=src.isNeedFD;
		dst.timeScale=src.timeScale;
		dst.isControlledByApp=src.isControlledByApp;
		dst.additionalStartLen=src.additionalStartLen;
		dst.additionalEndLen=src.additionalEndLen;

		dst.lyricMusicRangePos=src.lyricMusicRangePos;
		dst.lyricMusicRangeLen=src.lyricMusicRangeLen;

		if(null!=src.lSubTemplateID)
		{
			// Only the first two IDs are copied, so a non-null src.lSubTemplateID must hold at
			// least two entries.
			dst.lSubTemplateID=new long[2];
			dst.lSubTemplateID[0]=src.lSubTemplateID[0];
			dst.lSubTemplateID[1]=src.lSubTemplateID[1];
		}
		// A type-3 effect with a QPIPFrameParam source is deep-copied through duplicate(). Any
		// other non-null src is cast to String, so it must be a String here.
		if(3==src.type&&null!=src.src&&(src.src instanceof QPIPFrameParam)){
			dst.src=((QPIPFrameParam)src.src).duplicate();
		}
		else if(null!=src.src)
			dst.src=String.copyValueOf(((String)src.src).toCharArray());
		// A new QUserData holder is made, but its data buffer is the same reference as in src. It
		// is set only when the length is nonzero and the buffer is non-null.
		if(null!=src.TPData&&0!=src.TPData.dataLen&&null!=src.TPData.data)
		{
			dst.TPData=new QUserData();
			dst.TPData.dataLen=src.TPData.dataLen;
			dst.TPData.data=src.TPData.data;
		}

		if(null!=src.AVSrcAudio&&0!=src.AVSrcAudio.length())
		{
			dst.AVSrcAudio=String.copyValueOf(src.AVSrcAudio.toCharArray());
		}
		if(null!=src.AVResPath&&0!=src.AVResPath.length())
		{
			dst.AVResPath=String.copyValueOf(src.AVResPath.toCharArray());
		}
		if(null!=src.lyricFile)
			dst.lyricFile=String.copyValueOf(src.lyricFile.toCharArray());
		if(null!=src.mTextParam){
			dst.mTextParam=src.mTextParam.duplicate();
		}
		// Copies into the range object that dst already holds after construction, rather than
		// replacing it.
		dst.AVSrcRange.copy(src.AVSrcRange);
		dst.isAVSrcRepeat=src.isAVSrcRepeat;
		dst.isAVResForceRebuild=src.isAVResForceRebuild;
		
		return dst;
	}
	
	
	public static QCamEffect[] DuplicateEffectList(QCamEffect[] src)
	{
		// Returns null rather than an empty array for zero effects, so callers must check for
		// null.
		if(null==src||0==src.length)
			return null;
		QCamEffect[] dst=new QCamEffect[src.length];
		for(int k=0;k<src.length;k++){
			dst[k]=DuplicateEffect(src[k]);
		}
		return dst;
	}
	/**
	 * Calls uninit only on type-3 entries whose src is a QPIPFrameParam; null entries and other
	 * types are skipped, and the array itself is left as it is.
	 */
	public static void ReleaseEffectList(QCamEffect[] src)
	{
		if(null==src||0==src.length)
			return;
		for(int k=0;k<src.length;k++){
			QCamEffect tmp=src[k];
			if(tmp!=null&&3==src[k].type
					&&null!=src[k].src&&(src[k].src instanceof QPIPFrameParam)){
				((QPIPFrameParam)src[k].src).uninit();
			}
		}
		return ;
	}
	public static QCamEffectUpdateItem DuplicateEffectUpdateItem(QCamEffectUpdateItem src)
	{
		if(null==src)
			return null;
		QCamEffectUpdateItem dst=new QCamEffectUpdateItem();
		dst.type=src.type;
		dst.ZOrder=src.ZOrder;
		// Data is copied only when its runtime class matches the type, so a mismatch or an unknown
		// type leaves dst.data null. For example, type 4 holding Integer 5 fails the QTimeInfo
		// check, falls into the Integer check, and gets dst.data = 5.
		if(null!=src.data)
		{
			switch(src.type)
			{
			case 1: 
				if((src.data instanceof QFilterParam))
					dst.data=new QFilterParam((QFilterParam)src.data);
				break;
			case 2:
				if((src.data instanceof QPIPSource))
					dst.data=new QPIPSource((QPIPSource)src.data);
				break;
			case 3:
				if((src.data instanceof QPIPSourceMode))
					dst.data=new QPIPSourceMode((QPIPSourceMode)src.data);
				break;
			case 4:
				if((src.data instanceof QTimeInfo))
				{
					QTimeInfo info=(QTimeInfo)src.data;
					QTimeInfo infoCopy=new QTimeInfo();
					infoCopy.uniformTimePos=info.uniformTimePos;
					infoCopy.timeScale=info.timeScale;
					dst.data=infoCopy;
				}
				// falls through: Integer data is still copied
			case 5:
			case 6:
				if((src.data instanceof Integer))
					dst.data=(Integer)src.data;
				break;
			case 7:
				if((src.data instanceof QCamEffectPasterInfo))
				{
					QCamEffectPasterInfo info=(QCamEffectPasterInfo)src.data;
					QCamEffectPasterInfo infoCopy=new QCamEffectPasterInfo();
					infoCopy.faceID = info.faceID;
					infoCopy.rotation = info.rotation;
					infoCopy.region.left = info.region.left;
					infoCopy.region.top =info.region.top;
					infoCopy.region.right =info.region.right;
					infoCopy.region.bottom =info.region.bottom;
					dst.data=infoCopy;
					break;
				}
				// other data falls through: the data reference is shared
			case 8:
				dst.data = src.data;
				break;
			case 9:
				// Type 9 casts without a class check, so its data must be a QViewAngles.
				dst.data = new QViewAngles((QViewAngles)src.data);
				break;
			}
		}
		return dst;
	}
	public static QCamEffectUpdateItem[] DuplicateEffectUpdateList(QCamEffectUpdateItem[] src)
	{
		if(null==src||0==src.length)
			return null;
		QCamEffectUpdateItem[] dst=new QCamEffectUpdateItem[src.length];
		for(int k=0;k<src.length;k++){
			dst[k]=DuplicateEffectUpdateItem(src[k]);
		}
		return dst;
	}
	public static QCamEffectInquiryItem DuplicateEffectInquiryItem(QCamEffectInquiryItem src)
	{
		if(null==src)
			return null;
		QCamEffectInquiryItem dst=new QCamEffectInquiryItem();
		dst.type=src.type;
		dst.ZOrder=src.ZOrder;
		
		// Unlike update items, any type other than 1 or 2, or auxiliary data of the wrong class,
		// makes the whole result null. The list method then stores null for that entry.
		switch(src.type)
		{
		case 2:
			if(!(src.auxiliaryData instanceof Integer))
				return null;
			
			dst.auxiliaryData=(Integer)src.auxiliaryData;
			break;
		case 1:
			if(!(src.auxiliaryData instanceof QPoint))
				return null;
			
			// Builds a new QPoint from the source point instead of sharing it.
			dst.auxiliaryData=new QPoint((QPoint)src.auxiliaryData);
			break;
			default:
				return null;
		}
		
		return dst;
	}
	public static QCamEffectInquiryItem[] DuplicateEffectInquiryList(QCamEffectInquiryItem[] src){

		if(null==src||0==src.length)
			return null;
		QCamEffectInquiryItem[] dst=new QCamEffectInquiryItem[src.length];
		for(int k=0;k<src.length;k++){
			dst[k]=DuplicateEffectInquiryItem(src[k]);
		}
		return dst;
	
	}
	/**
	 * Appends the text to a fixed log file on external storage, opening and closing the file on
	 * every call. Null or empty text returns early. If opening fails, the stack trace is printed
	 * and nothing is written.
	 */
	public static void printLog(String strInfo){
		if(null==strInfo||0==strInfo.length())
			return;
		
		FileWriter mFW = null;
		String filename = "/sdcard/dumpdata/log.txt";
		try {
			mFW = new FileWriter(filename, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(null==mFW)
			return;
		
		try {
			mFW.write(strInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Close is attempted even after a failed write, so the file handle is still released.
		try {
			mFW.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
