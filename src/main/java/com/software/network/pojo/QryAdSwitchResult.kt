package com.software.network.pojo

/**
 * The ad switches of one package and version; each switch is on when it is 1.
 */
class QryAdSwitchResult(code: Int, msg: String?, val data: AdSwitch?) : BaseResult(code, msg) {
    class AdSwitch(val haoping: Int, val banner: Int, val jili: Int, val qidongye: Int) {
        override fun toString() = "AdSwitch(haoping=$haoping, banner=$banner, jili=$jili, qidongye=$qidongye)"
    }

    override fun toString() = "QryAdSwitchResult(code=$code, msg=$msg, data=$data)"
}
