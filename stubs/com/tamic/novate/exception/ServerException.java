// Stand-in for Novate's ServerException (com.tamic.novate, not served): the type of a server-side
// failure, which MyCallback tells apart from other errors.
package com.tamic.novate.exception;

public class ServerException extends RuntimeException {
}
