package app.ui.measurements.viewmodel

import androidx.lifecycle.ViewModel

// Registered in ViewModelModule with a no-argument constructor; no screen asks for it.
class ItemDetailViewModel : ViewModel()
