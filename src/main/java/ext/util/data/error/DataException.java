package ext.util.data.error;

/**
 * A template's data file could not be read.
 */
public class DataException extends Exception {
}
