package common

// Shared by several uses; [kind] says which, [target] holds its value.
class Symbol(@JvmField val kind: Int, @JvmField val target: Any?)
