/*
 * Reads a single Java-serialized object back from a file, returning null instead of throwing when
 * anything goes wrong.
 */
package ru.talrilix.school.library.api2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class Serializer {

    /**
     * A missing file gives null at once; an IOException or ClassNotFoundException while reading
     * has its stack trace printed and also ends with null. The finally block closes whichever
     * streams were opened, whatever path was taken.
     */
    public static Serializable fromFile(File file) {

        if (!file.exists()) {
            return null;
        }

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return (Serializable) objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } finally {
            // A failure while closing is only printed and does not change the returned value.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
