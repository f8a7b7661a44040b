/*
 * A RuntimeException that carries an optional int code; the message-only constructor leaves the
 * code null.
 */
package com.renmeto.renmeto.net.exception

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
