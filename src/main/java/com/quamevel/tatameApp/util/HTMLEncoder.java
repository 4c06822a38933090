/*
 * Rewrites a string in one regex pass and replaces each entity it can resolve. Hexadecimal and
 * decimal references become their code point, and the listed names come from a fixed table. The
 * entities are rebuilt into a new buffer.
 */
package com.quamevel.tatameApp.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the HTML entities of the feed's titles and content: numeric ones (&#8211;, &#x2013;)
 * and the common named ones. An entity it does not know stays as it is.
 */
public class HTMLEncoder {

	/**
	 * Group 1 is the part between & and ;, for example "#8211", "#x2013" or "amp". A name with
	 * digits, such as "&frac12;", never matches and so passes through untouched.
	 */
	private static final Pattern ENTIDADE = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	private static final Map<String, String> NOMES = new HashMap<String, String>();
	static {
		NOMES.put("amp", "&");
		NOMES.put("quot", "\"");
		NOMES.put("apos", "'");
		NOMES.put("lt", "<");
		NOMES.put("gt", ">");
		NOMES.put("nbsp", "\u00a0");
		NOMES.put("ndash", "\u2013");
		NOMES.put("mdash", "\u2014");
		NOMES.put("lsquo", "\u2018");
		NOMES.put("rsquo", "\u2019");
		NOMES.put("ldquo", "\u201c");
		NOMES.put("rdquo", "\u201d");
		NOMES.put("hellip", "\u2026");
	}

	/**
	 * A null text makes matcher throw a NullPointerException.
	 */
	public static String decode(String text) {
		Matcher m = ENTIDADE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String nome = m.group(1);
			String valor = NOMES.get(nome);
			// Numeric forms override the name lookup. "&#x2013;" parses "2013" in base 16, giving
			// 0x2013, the en dash. A number too large for an int makes parseInt throw, and one
			// above 0x10FFFF makes toChars throw.
			if (nome.startsWith("#x") || nome.startsWith("#X")) {
				valor = new String(Character.toChars(Integer.parseInt(nome.substring(2), 16)));
			} else if (nome.startsWith("#")) {
				valor = new String(Character.toChars(Integer.parseInt(nome.substring(1))));
			}
			// quoteReplacement keeps a "$" or "\" in the value from being read as a group
			// reference. An unknown name such as "&foo;" is written back as m.group(), so it is
			// unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(valor == null ? m.group() : valor));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
