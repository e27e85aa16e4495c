package app.profile.view.fragment

import app.core.ActivityUtils

abstract class CachedViewFragment : ActivityUtils()
