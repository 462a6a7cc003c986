/*
 * Turns each literal backslash-n into a newline, so "a\nb" becomes two lines.
 */
package cn.dorsato.llsq.utils;

public class JsonUtil {

	/**
	 * 服务器的 JSON 里，配置文件的换行写成了转义的 "\n"；还原成一行一行的文本，其余（如 {path}）不变
	 */
	public static String formatJson(String str) {
		return str.replace("\\n", "\n");
	}
}
