package com.sdk.felis.core.network.query.signature

/** How CommonQueryParamsProvider signs a request's query. */
enum class SignatureType { DEFAULT }
