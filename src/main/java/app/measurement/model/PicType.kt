package app.measurement.model

enum class PicType(val value: Int) {
    FRONT_PIC(0x00),
    SIDE_PIC(0x01),
    BACK_PIC(0x02)
}
