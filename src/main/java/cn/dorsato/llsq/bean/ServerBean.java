/*
 * A server group in the line chooser, known only by its name.
 */
package cn.dorsato.llsq.bean;

public class ServerBean {
	public String Name;
}
