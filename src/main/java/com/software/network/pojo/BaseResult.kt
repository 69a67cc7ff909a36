package com.software.network.pojo

/**
 * The server's answer to a call: code 0 is success, any other code an error described by msg.
 */
open class BaseResult(val code: Int, val msg: String?)
