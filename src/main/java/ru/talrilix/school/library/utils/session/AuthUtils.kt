/*
 * Hashes a password to 32 lowercase hex MD5 characters, appending a fixed suffix first when
 * isContent is true. The platform MessageDigest is tried first, then the bundled Md5, and if that
 * also throws, the result is an empty string.
 */
package ru.talrilix.school.library.utils.session

import app.crypto.md5.Md5
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class AuthUtils {

	fun hashPassword(password: String, isContent: Boolean): String {
		var hashed: String

		try {
			val digester = MessageDigest.getInstance("MD5")
			digester.update(
				if (isContent) password.plus("PASSWORD_SALT_PLACEHOLDER").toByteArray()
				else password.toByteArray()
			)
			// toString(16) drops leading zeros, so a digest starting 0x0a gives 31 hex characters;
			// %32s pads it with a space, which replace turns into '0'.
			hashed = String.format(
				Locale.getDefault(), "%1$32s",
				BigInteger(1, digester.digest()).toString(16)
			)
				.replace(' ', '0')
		} catch (e: NoSuchAlgorithmException) {
			e.printStackTrace()
			// No platform MD5 available, use the bundled implementation
			try {
				hashed = String.format(
					Locale.getDefault(), "%1$32s",
					BigInteger(
						1,
						Md5.digest(
							if (isContent) password.plus("PASSWORD_SALT_PLACEHOLDER").toByteArray()
							else password.toByteArray()
						)
					)
						.toString(16)
				).replace(' ', '0')
			} catch (e1: RuntimeException) {
				e1.printStackTrace()
				hashed = ""
			}
		}

		return hashed
	}

	class GenerateHashException : RuntimeException()
}
