/*
 * One cell of the main grid: a drawable resource id and the label shown under it.
 */
package cn.dorsato.llsq.bean;

/**
 * 主界面的一个功能：图标和名称
 */
public class MainItemBean {
	public int imageResId;
	public String name;

	public MainItemBean(int imageResId, String name) {
		this.imageResId = imageResId;
		this.name = name;
	}
}
