/*
 * Parses by splitting on ';' and matching each part's key prefix. A later part with the same key
 * overwrites an earlier one, and memo and unknown keys are skipped.
 */
package cn.evmerix.pay;

/**
 * The answer of the Alipay client, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. "9000" means paid.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String raw) {
		// Null input leaves both values as empty strings.
		if (raw == null)
			return;
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus="))
				resultStatus = valueOf(part, "resultStatus=");
			else if (part.startsWith("result="))
				result = valueOf(part, "result=");
		}
	}

	// The text between the braces after the key.
	private static String valueOf(String part, String key) {
		String value = part.substring(key.length());
		// Braces are stripped only when both are present: "{9000}" gives 9000, but "{9000" stays
		// unchanged.
		if (value.startsWith("{") && value.endsWith("}"))
			value = value.substring(1, value.length() - 1);
		return value;
	}

	/** "9000" when paid; never null. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
