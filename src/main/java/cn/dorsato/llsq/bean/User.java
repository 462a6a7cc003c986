/*
 * Account data held in ClientApp.user and saved by UserUtil; quotas are in megabytes and dates are
 * plain strings.
 */
package cn.dorsato.llsq.bean;

public class User {
	public String Name;
	public String Pwd;
	/** 总量（MB） */
	public long Total;
	/** 剩余（MB） */
	public long Remain;
	/** 到期时间 */
	public String EndDate;
	/** 注册时间 */
	public String RegDate;
	public int Type;
	/** 剩余天数 */
	public String OverDay;

	/**
	 * OverDay is not a constructor argument and stays null until it is set separately.
	 */
	public User(String name, String pwd, long total, long remain, String endDate, String regDate, int type) {
		Name = name;
		Pwd = pwd;
		Total = total;
		Remain = remain;
		EndDate = endDate;
		RegDate = regDate;
		Type = type;
	}
}
