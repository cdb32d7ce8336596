package com.ixtenix.engine.inventory

import org.json.JSONObject

/** How a full-screen ad ended, as the engine reads it: "success" or "error", the provider, and for rewarded ads whether the reward was earned. */
class InventoryResult(private val status: String, private val providerId: String, private val rewardEarned: Boolean? = null) {
  fun toJsonString(): String =
    JSONObject().put("status", status).put("providerId", providerId).apply { rewardEarned?.let { put("rewardEarned", it) } }.toString()
}
