package app

/** The ids of the main layout's views that the app's modules look up: the generated R's. */
object ViewIds {
    val felis_main_view = R.id.felis_main_view
    val loadingScreenPlaceholder = R.id.loadingScreenPlaceholder
}
