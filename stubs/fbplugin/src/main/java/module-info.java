/*
 * Stand-in for ru.nordator.fbplugin, the product's own Firebird plug-in module, which RDBExpert
 * requires and which can't be had here. An empty module: nothing in this part calls into it.
 */
module ru.nordator.fbplugin {
}
