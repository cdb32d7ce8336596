/*
 * Each get returns JsonMapper.mapper as the JsonCodec; InstanceHolder holds one shared factory.
 */
package app.di.factory

import ads.navidad.core.json.JsonCodec
import app.sdk.inventory.core.common.json.JsonMapper
import dagger.internal.Factory

class JsonParserFactory : Factory<JsonCodec> {

  override fun get(): JsonCodec = JsonMapper.mapper

  object InstanceHolder {
    @JvmField
    val INSTANCE = JsonParserFactory()
  }
}
