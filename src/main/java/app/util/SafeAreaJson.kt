package app.util

import app.session.config.DisplayObstructions.SafeArea
import org.json.JSONObject

/** The safe area as the engine reads it: the inset of each edge. */
fun SafeArea.toJson(): JSONObject = JSONObject().put("top", top).put("bottom", bottom).put("left", left).put("right", right)
