package com.valtatia.host.ui.nodes.icons

object HostIcons
