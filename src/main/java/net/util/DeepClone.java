/*
 * Deep-copies an object graph by serializing it to memory and reading it back, so every object
 * reachable from the original must be serializable.
 */
package net.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DeepClone {

	/** Copia profunda por serializacion. */
	public static Object clone(Object original) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream salida = new ObjectOutputStream(bytes);
			salida.writeObject(original);
			salida.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			// Any failure, such as a member that can't be serialized, is rethrown as
			// IllegalArgumentException naming the original.
			throw new IllegalArgumentException("No se puede copiar " + original, e);
		}
	}
}
