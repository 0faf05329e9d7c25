/*
 * Gson maps the operators array and count field into this response.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class OperatorsResponse(
    @SerializedName("operators") val operators: List<HFOperator>,
    @SerializedName("count") val count: Int
)
