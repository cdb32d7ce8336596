package app.di.factory

// Module whose companion is referenced by the factories of this package.
abstract class FactoryDefaults {
  companion object
}
