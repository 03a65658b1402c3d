/*
 * Turns a TurnBasedGame into bytes and back by packing its version, configuration and round state
 * into a Properties map and running that map through Java object serialization.
 * turnBasedGameToByteArray writes each value under a fixed key, and getTurnBasedGame reads the
 * same keys back, so both sides must agree on the key set and on each value's type. Reading goes
 * through a stream that resolves only the class names in GAME_DATA_CLASSES. A failed read yields
 * null, which getTurnBasedGame reports as ConversionToPropertiesException before it checks for
 * emptiness and the data version.
 */
package de.talmenix.categories.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.TurnBasedGameConfiguration;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Functions which can be used on different objects.
 */
public class ObjectUtils {

    /**
     * Lowest data version accepted on read. It is compared only with the version stored in the
     * bytes, while writing stores the game's own getDataVersion rather than this constant.
     */
    private static final int CURRENT_GAMEDATA_VERSION = 1;

    /**
     * Keys are shared by writer and reader. A missing version key is reported as too old, but any
     * other missing integer key unboxes null and throws NullPointerException.
     */
    private static final String PROPERTY_GAME_DATA_VERSION = "game_data_version";
    private static final String PROPERTY_ROUNDS = "rounds";
    private static final String PROPERTY_TIME_PER_ROUND = "time_per_round";
    private static final String PROPERTY_CATEGORIES = "categories";
    private static final String PROPERTY_LETTERS = "letters";
    private static final String PROPERTY_CURRENT_ROUND = "current_round";
    private static final String PROPERTY_INPUT = "input";
    private static final String PROPERTY_PLAYERS_PLAYED_IN_CURRENT_ROUND = "players_played_in_current_round";
    private static final String PROPERTY_INPUT_CORRECT = "input_correct";
    private static final String PROPERTY_INPUT_CHECKED = "input_checked";

    /**
     * Classes which are part of the serialized game data.
     */
    private static final Set<String> GAME_DATA_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.Properties",
            "java.util.Hashtable",
            "java.util.HashMap",
            "java.util.ArrayList",
            "java.lang.Integer",
            "java.lang.Number",
            "java.lang.String",
            "[Ljava.lang.String;",
            "[[Ljava.lang.String;",
            "[Z",
            "[[Z"
    ));

    public static TurnBasedGame getTurnBasedGame( Context context, byte[] bytes ) throws
            PropertiesEmptyException,
            PackageManager.NameNotFoundException,
            PropertiesVersionTooOldException,
            ConversionToPropertiesException{

        Properties properties;
        try {
            // A stream that decodes to an allowed class that is not Properties, such as a lone
            // String, fails this cast and is reported as ConversionToPropertiesException.
            properties = (Properties) byteArrayToObject(bytes);
        } catch (ClassCastException e) {
            // Properties could not be read -> cancel
            throw new ConversionToPropertiesException();
        }

        if (properties == null) {
            // Properties could not be read -> cancel
            throw new ConversionToPropertiesException();
        } else if (properties.size() == 0) {
            // An empty map, for example one written from a fresh Properties with nothing put, is
            // reported apart from unreadable bytes.
            throw new PropertiesEmptyException();
        }

        if(!properties.containsKey(PROPERTY_GAME_DATA_VERSION)) {
            throw new PropertiesVersionTooOldException();
        }

        // The cast to int unboxes the stored Integer; a value of another allowed type, such as a
        // String, throws ClassCastException out of this method uncaught.
        int gameDataVersionFromMatch = (int) properties.get(PROPERTY_GAME_DATA_VERSION);

        // Versions below the current one are rejected; versions newer than the current one are
        // still accepted.
        if(gameDataVersionFromMatch < CURRENT_GAMEDATA_VERSION) {
            throw new PropertiesVersionTooOldException();
        }

        int rounds = (int) properties.get(PROPERTY_ROUNDS);
        int timePerRound = (int) properties.get(PROPERTY_TIME_PER_ROUND);
        // These generic casts are unchecked: element types are not verified here, so a list or map
        // holding the wrong types only fails later, where its elements are used.
        ArrayList<String> categories = (ArrayList<String>) properties.get(PROPERTY_CATEGORIES);
        String[] letters = (String[]) properties.get(PROPERTY_LETTERS);

        TurnBasedGameConfiguration gameConfiguration = new TurnBasedGameConfiguration(
                rounds,
                timePerRound,
                categories,
                letters);

        int currentRound = (int) properties.get(PROPERTY_CURRENT_ROUND);
        HashMap<String, String[][]> input = (HashMap<String, String[][]>) properties.get(PROPERTY_INPUT);
        int playersPlayedInCurrentRound = (int) properties.get(PROPERTY_PLAYERS_PLAYED_IN_CURRENT_ROUND);
        HashMap<String, boolean[][]> inputCorrect = (HashMap<String, boolean[][]>) properties.get(PROPERTY_INPUT_CORRECT);
        HashMap<String, boolean[]> inputChecked = (HashMap<String, boolean[]>) properties.get(PROPERTY_INPUT_CHECKED);

        // The version read from the bytes is passed on here, not CURRENT_GAMEDATA_VERSION.
        TurnBasedGame game = new TurnBasedGame(
                gameDataVersionFromMatch,
                gameConfiguration,
                currentRound,
                input,
                playersPlayedInCurrentRound,
                inputCorrect,
                inputChecked);

        return game;
    }

    public static byte[] turnBasedGameToByteArray(TurnBasedGame data) {
        Properties properties = new Properties();

        // The ints are autoboxed to Integer, which is in the allowed class set, so the reader's
        // int casts unbox them again.
        properties.put(PROPERTY_GAME_DATA_VERSION, data.getDataVersion());

        properties.put(PROPERTY_ROUNDS, data.getGameConfiguration().getRounds());
        properties.put(PROPERTY_TIME_PER_ROUND,data.getGameConfiguration().getTimePerRound());
        properties.put(PROPERTY_CATEGORIES, data.getGameConfiguration().getCategories());
        properties.put(PROPERTY_LETTERS, data.getGameConfiguration().getLetters());
        properties.put(PROPERTY_CURRENT_ROUND, data.getCurrentRound());
        properties.put(PROPERTY_INPUT, data.getInput());
        properties.put(PROPERTY_PLAYERS_PLAYED_IN_CURRENT_ROUND, data.getPlayersPlayedInCurrentRound());
        properties.put(PROPERTY_INPUT_CORRECT, data.getInputCorrect());
        properties.put(PROPERTY_INPUT_CHECKED, data.getInputChecked());

        return objectToByteArray(properties);

    }



    /**
     * Converts an Object into a byte [] Array.
     * @param object
     * @return converted byte [] Array
     */
    private static byte[] objectToByteArray(Object object) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput out = null;
            try {
                out = new ObjectOutputStream(bos);
                out.writeObject(object);
                // flush pushes the object stream's buffered data into bos; without it, toByteArray
                // could miss the tail of the stream.
                out.flush();
                bos.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // everything written; on an IOException, bytes stays null.
                bytes = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                bos.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Converts a byte [] Array to an Object.
     * @param bytes
     * @return converted Object
     */
    private static Object byteArrayToObject(byte[] bytes) {
        // Stays null unless readObject completes. For example, an empty array already fails while
        // the constructor below reads the stream header, and the caller then gets null.
        Object object = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput input = null;
        try {
            // resolveClass is called for each class descriptor in the stream, superclasses
            // included, which is why Hashtable and Number appear in the allowed set beside
            // Properties and Integer.
            input = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Any other class name makes readObject throw InvalidClassException, an
                    // IOException, which is printed below before null is returned.
                    if (!GAME_DATA_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in game data");
                    }
                    return super.resolveClass(desc);
                }
            };
            object = input.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                // ignore close exception
            }
        }

        return object;
    }

}
