package common.util

/** What opening a URI did: opened it as usual, or handled one of the app's own schemes. */
enum class UriAction { NORMAL, O7MSG, O7WARDROBE, O7TALKINGAPP }
