package com.galritra.qxl;

import javax.microedition.lcdui.Image;

/**
 * Animation data of a .dat file, filled by CCanvas.LoadAnimation and freed by
 * CCanvas.AnimationDispose.
 */
public class Animation {
	public byte ID; // p.bin 中的编号
	public String[] imagePath; // 图片名，"/"+name+".png"
	public Image[] images;
	public byte dataType; // 1 byte 2 short
	public byte flag0; // 1 attBox 2 colBox 3 都有
	public byte flag1;
	public short[] modules; // [x, y, w, h, imageIndex]...
	public short[][] frames; // frames[f] = [x, y, tran, moduleIndex]...
	public short[][] attBox;
	public short[][] colBox;
	public short[][] actions; // actions[a] = [delay, frame]...
	public int aniNum; // 战斗中使用此动画的怪物数

	public Animation(String[] imagePath) {
		this.imagePath = imagePath;
	}
}
