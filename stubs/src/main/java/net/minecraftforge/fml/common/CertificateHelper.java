// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common;

import java.security.MessageDigest;
import java.security.cert.Certificate;

public class CertificateHelper {
	/** The SHA-1 hex digest of the certificate's encoded form. */
	public static String getFingerprint(Certificate certificate) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "NO VALID FINGERPRINT FOUND";
		}
	}
}
