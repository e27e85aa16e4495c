/*
 * Shows a detail screen for one progress comparison, with a gradient header holding the latest
 * value and change, a list of logs, and either a line chart of measurement history or a bar chart
 * for nutrition. viewInitialization reads the arguments, wires clicks and the list, and starts
 * observing viewModel.graphData before it asks the view model to load. Each emission then binds
 * the header texts, refills the adapter, stores goalValue and picks a chart by progressViewType.
 * goalValue must be stored before the chart is drawn, because the measurement chart reads it. The
 * host's fragment container is hidden on setup and shown again in onDestroyView.
 */
package com.seltafen.fitness.ui.progress.detail

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checkin.model.ComparisonValueModel
import com.seltafen.base.navigation.FragmentNavigator
import app.tracker.ProgressViewType
import app.util.ContextUtils
import app.measurement.model.GraphEntryModel
import app.measurement.model.MeasurementModel
import app.workout.activity.BaseViewModelActivity
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.chart.DateAxisFormatter
import com.seltafen.fitness.ui.progress.water.adapter.ModelListAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.pdora.app.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * Handles its own clicks: setupClickListeners registers this instance on three views and onClick
 * dispatches on the view id.
 */
class ProgressDetailFragment : BaseViewModelActivity(), FragmentNavigator, View.OnClickListener {
    /**
     * Created in setupLogList, which must run before listenToViewModel so the observer never meets
     * an uninitialised adapter.
     */
    private lateinit var rvAdapter: ModelListAdapter
    /**
     * Null until the first graphData emission; null or 0f makes showMeasurementChart hide the goal
     * line, goal text and vertical limit line.
     */
    private var goalValue: Float? = null
    /**
     * Stays MEASUREMENT when no arguments were supplied; otherwise it is replaced in
     * readArguments.
     */
    private var progressViewType = ProgressViewType.MEASUREMENT
    /**
     * Passed to loadProgress and used for the unit text in bindLogDetail; when null, the unit
     * falls back to an empty string.
     */
    private var comparisonModel: ComparisonValueModel? = null
    /**
     * Loaded in viewInitialization only when a context exists, then applied to the line chart's x
     * axis.
     */
    private var typeface: Typeface? = null

    companion object {

        /**
         * Stores the enum by name and the model as a Parcelable, under the same keys that
         * readArguments reads back.
         */
        fun newInstance(
            progressViewType: ProgressViewType,
            comparisonValueModel: ComparisonValueModel
        ): ProgressDetailFragment {
            val fragment = ProgressDetailFragment()
            val bundle = Bundle()
            bundle.putString("progressViewType", progressViewType.name)
            bundle.putParcelable("comparisonModel", comparisonValueModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun statusBarColor(): Int {
        return R.color.weight_card_end_color
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_progress_detail
    }

    private fun showLatestWeight(weight: String, weightDate: String?) {
        requireView().findViewById<TextView>(ViewIds.tvUserWeight).text = weight
        requireView().findViewById<TextView>(ViewIds.tvWeightDate).text = weightDate
    }

    /**
     * getString with a default yields MEASUREMENT's name when the key is absent, so the let body
     * runs; a stored name that matches no enum constant makes valueOf throw.
     */
    private fun readArguments() {
        arguments?.apply {
            this.getString("progressViewType", ProgressViewType.MEASUREMENT.name)
                ?.let { name ->
                    progressViewType = ProgressViewType.valueOf(name)
                    comparisonModel = this.getParcelable<ComparisonValueModel>(
                        "comparisonModel"
                    )
                }
        }
    }

    /**
     * The host must be a HomeActivity; the cast below throws for any other activity.
     */
    override fun viewInitialization(root: View) {
        super.viewInitialization(root)
        context?.let {
            typeface = ResourcesCompat.getFont(it, R.font.montserratmedium)
        }

        (activity as HomeActivity).hideFragmentContainer()

        // readArguments must precede loadProgress so the request carries the passed type and
        // model, and setupLogList must precede listenToViewModel because the observer uses
        // rvAdapter.
        readArguments()
        setupClickListeners()
        setupLogList()
        listenToViewModel()

        // Results arrive asynchronously through graphData, which listenToViewModel is already
        // observing at this point.
        viewModel.loadProgress(progressViewType, comparisonModel)
    }

    private fun setupLogList() {
        rvAdapter = ModelListAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.rvLogs).apply {
            // A vertical, non-reversed list, with nested scrolling left on so it scrolls together
            // with the surrounding layout.
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = rvAdapter
            isNestedScrollingEnabled = true
        }
    }


    /**
     * MEASUREMENT draws the line chart from the given entries and whitens the goal text. NUTRITION
     * ignores the entries and draws the bar chart with its own colour. Any other type leaves both
     * charts and the goal text as the layout set them.
     */
    private fun updateByViewType(
        graphEntries: List<GraphEntryModel>
    ) {
        when (progressViewType) {
            ProgressViewType.MEASUREMENT -> {
                showMeasurementChart(graphEntries)
                context?.apply {
                    requireView().findViewById<TextView>(ViewIds.tvGoal)
                        .setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.white
                            )
                        )
                }
            }

            ProgressViewType.NUTRITION -> {
                showNutritionChart()
                context?.apply {
                    requireView().findViewById<TextView>(ViewIds.tvGoal)
                        .setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.nutrition_goal_text_color
                            )
                        )
                }
            }

            else -> {}
        }
    }

    /**
     * run scopes to tv_log only for tv_title; every other view is looked up across the whole
     * fragment view via requireView.
     */
    private fun bindLogDetail(measurementModel: MeasurementModel) {
        requireView().findViewById<View>(ViewIds.tv_log).run {
            findViewById<TextView>(ViewIds.tv_title).text = getString(R.string.title_logs)
            requireView().findViewById<TextView>(ViewIds.tvUserWeight).text =
                measurementModel.latestValue?.let {
                    // A null latestValue shows "-"; otherwise NumberFormatter produces the text.
                    NumberFormatter.format(it)
                } ?: "-"
            requireView().findViewById<TextView>(ViewIds.tv_measurement_type).text =
                measurementModel.title
            // Reformats a yyyyMMdd string such as "20240105" to dd MMM yyyy; a null latestDate is
            // passed through as an empty string.
            requireView().findViewById<TextView>(ViewIds.tvWeightDate).text =
                DateHelper.formatDate(
                    "yyyyMMdd",
                    "dd MMM yyyy",
                    measurementModel.latestDate ?: ""
                )
            requireView().findViewById<TextView>(ViewIds.tvProgressDuration).text =
                getString(R.string.title_in_days, measurementModel.daysCount)

            // Reused for the day label, the total change and the progress unit, so a missing
            // comparison model blanks all three units at once.
            val unitText = comparisonModel?.unitType?.unit ?: ""

            requireView().findViewById<TextView>(ViewIds.tvDay).text =
                getString(
                    R.string.string_with_space, unitText

                )

            requireView().findViewById<TextView>(ViewIds.totalProgress).text =
                getString(
                    R.string.text_progress_change_value,
                    measurementModel.targetChangeValue,
                    unitText
                )

            requireView().findViewById<TextView>(ViewIds.avlProgress).apply {
                // The !! requires the view model to always supply progressValue; a null here
                // throws.
                val progressValue = measurementModel.progressValue!!

                // "_" marks a missing value; positive values get a leading plus sign
                text =
                    if (progressValue != "_") {
                        if (progressValue.toDouble() > 0.0) "+ $progressValue" else progressValue
                    } else progressValue
            }

            // The leading space separates the unit from the value shown in avlProgress.
            requireView().findViewById<TextView>(ViewIds.avlProgress_unit).text = " $unitText"
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<ConstraintLayout>(ViewIds.topBarView).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.ivAddData)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_back)
            .setOnClickListener(this)
    }

    /**
     * Draws a fixed set of six bars with no use of view-model data, paints the card with the "per
     * leg" gradient and hides the line-chart overlays.
     */
    private fun showNutritionChart() {
        applyCardGradient("per leg")

        requireView().findViewById<LineChart>(ViewIds.lineChart).visibility = View.INVISIBLE

        val barChart: BarChart? = requireView().findViewById(ViewIds.barChart)
        barChart?.apply {
            visibility = View.VISIBLE
            animateXY(800, 800)
            setDrawMarkers(true)
            setDoubleTapToZoomEnabled(false)
            setPinchZoom(false)
            axisRight.setEnabled(false)
            xAxis.setDrawGridLines(false)
            legend.setEnabled(false)
            setScaleYEnabled(false)
        }

        // x positions are 1, 2, 3, 10, 11 and 32 with heights 4 through 10, so the bars are spread
        // unevenly along the axis.
        val dataSetList = ArrayList<BarEntry>().apply {
            add(
                BarEntry(1f, 4f)
            )
            add(
                BarEntry(2f, 5f)
            )
            add(
                BarEntry(3f, 6f)
            )
            add(
                BarEntry(10f, 7f)
            )
            add(
                BarEntry(11f, 8f)
            )
            add(
                BarEntry(32f, 10f)
            )
        }

        val barDataSet = BarDataSet(dataSetList, "")
        barDataSet.setDrawIcons(false)

        // The bar gradient runs from the nutrition end colour to the start colour, the reverse of
        // the card. Without a context, both colours fall back to 0.
        val startColor1 = context?.let { it1 ->
            ContextCompat.getColor(
                it1,
                R.color.nutrition_card_end_color
            )
        } ?: 0
        val endColor1 = context?.let { it1 ->
            ContextCompat.getColor(
                it1,
                R.color.nutrition_card_start_color
            )
        } ?: 0

        barDataSet.setGradientColor(startColor1, endColor1)

        val dataSets = ArrayList<BarDataSet>()
        dataSets.add(barDataSet)

        val data = BarData(dataSets)
        data.setValueTextSize(10f)
        // Bar width is in x-axis units, so 0.1f leaves wide gaps between bars one unit apart.
        data.setBarWidth(0.1f)


        val nutritionsBarChart = requireView().findViewById<BarChart>(ViewIds.barChart)
        nutritionsBarChart.setData(data)

        barDataSet.setDrawValues(false)
        val description = nutritionsBarChart.description
        description.setEnabled(false)
        nutritionsBarChart.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        nutritionsBarChart.xAxis.setGranularity(1f)
        val axisLabels: List<String>? = null
        axisLabels?.let { nutritionsBarChart.xAxis.setValueFormatter(DateAxisFormatter(it)) }

        // Tapping a bar shows a long toast with that entry's x and y values; clearing the
        // selection does nothing.
        nutritionsBarChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(
                e: Entry?,
                h: com.github.mikephil.charting.highlight.Highlight?
            ) {
                val xVal = e?.getX()
                val yVal = e?.getY()
                activity?.let {
                    ContextUtils.showLongToast(it, "x=$xVal y= $yVal")
                }
            }

            override fun onNothingSelected() {

            }
        })

        requireView().findViewById<View>(ViewIds.viewLineGraph).visibility = View.INVISIBLE
        requireView().findViewById<View>(ViewIds.verticalLimitLine).visibility = View.INVISIBLE

        // The viewport offsets describe where the plotted area sits inside the chart. They are
        // read after setData, so the overlay below can be inset to match it.
        val topOffset = nutritionsBarChart.viewPortHandler.offsetTop()
        val bottomOffset = nutritionsBarChart.viewPortHandler.offsetBottom()
        val leftOffset = nutritionsBarChart.viewPortHandler.offsetRight()
        val rightOffset = nutritionsBarChart.viewPortHandler.offsetLeft()

        // Align the overlay lines with the chart's content area
        val layoutParams =
            requireView().findViewById<ConstraintLayout>(ViewIds.horizontalLineContainerLayout)
                .layoutParams as ConstraintLayout.LayoutParams
        val yAxisLayoutParams =
            requireView().findViewById<View>(ViewIds.horizontalLimitLineBar).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, topOffset.toInt(), 0, bottomOffset.toInt())
        // The variable named rightOffset holds offsetLeft and goes into the left margin, and
        // leftOffset holds offsetRight and goes into the right margin, so the bar lines up with
        // the plot edges.
        yAxisLayoutParams.setMargins(rightOffset.toInt(), 0, leftOffset.toInt(), 0)

        requireView().findViewById<ConstraintLayout>(ViewIds.horizontalLineContainerLayout).layoutParams = layoutParams
        requireView().findViewById<View>(ViewIds.horizontalLimitLineBar).layoutParams = yAxisLayoutParams

        nutritionsBarChart.axisLeft.apply {
            // Forcing six labels across a fixed 0 to 10 range puts ticks at 0, 2, 4, 6, 8 and 10,
            // whatever the data.
            setLabelCount(6, true)
            setAxisMinimum(0f)
            setAxisMaximum(10f)
        }

        // Moves the vertical guideline to 65% of the layout width for the bar layout.
        requireView().findViewById<Guideline>(ViewIds.glVertical).setGuidelinePercent(0.65f)
    }

    private fun showMeasurementChart(graphValues: List<GraphEntryModel>) {

        // The goal views are hidden when there are fewer than two points or no usable goal.
        // Drawing continues either way, and nothing here makes them visible again.
        if (graphValues.size <= 1 || goalValue == null || goalValue == 0.0f) {
            requireView().findViewById<View>(ViewIds.viewLineGraph).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tvGoal).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.verticalLimitLine).visibility = View.GONE
        }

        requireView().findViewById<BarChart>(ViewIds.barChart).visibility = View.INVISIBLE

        applyCardGradient("Measurements")

        val lineChart: LineChart? = requireView().findViewById(ViewIds.lineChart)
        lineChart?.apply {
            visibility = View.VISIBLE
            animateY(800)
            setDrawMarkers(true)
            setScaleYEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setPinchZoom(false)

            axisRight.setEnabled(false)
            xAxis.setDrawGridLines(false)
            legend.setEnabled(false)
            setScaleYEnabled(false)
            xAxis.setAvoidFirstLastClipping(true)

            // Each date must be a yyyyMMdd string. It becomes MM/dd, so "20240105" gives "01/05",
            // and a null from formatDate throws at the !!.
            val dateLabels = ArrayList<String>()
            for (graph in graphValues) {
                val date = DateHelper.formatDate(
                    "yyyyMMdd",
                    "MM/dd",
                    graph.date
                )!!
                dateLabels.add(date)
            }

            xAxis.setValueFormatter(DateAxisFormatter(dateLabels))
            // Forcing the label count to the number of points keeps one label per entry.
            xAxis.setLabelCount(dateLabels.size, true)
            xAxis.setTextColor(R.color.white)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawLabels(true)
            xAxis.setAvoidFirstLastClipping(true)
            xAxis.setAxisLineColor(-1)


            context?.let {
                xAxis.setTextSize(10f)
                with(xAxis) {
                    // Replaces the colour set a few lines above with the resolved white colour
                    // whenever a context is available.
                    setTextColor(ContextCompat.getColor(it, R.color.white))
                }
            }
            xAxis.setTypeface(typeface)

            // Inside the chart's apply, context resolves to the LineChart view's own context,
            // which is non-null, so no null check is needed.
            axisLeft?.apply {
                setDrawZeroLine(true)
                setTextColor(ContextCompat.getColor(context, R.color.white))
                setAxisLineColor(ContextCompat.getColor(context, R.color.white))
                setGridColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        // y mirrors the plotted values and is only consulted for emptiness when the axis range is
        // widened.
        val y = ArrayList<Float>()
        val values = ArrayList<Entry>()
        for (i in 1..graphValues.size) {
            // x is the zero-based position, so three points sit at 0, 1 and 2, matching their
            // indexes in dateLabels.
            values.add(Entry((i - 1).toFloat(), graphValues[i - 1].value.toFloat()))
            y.add(graphValues[i - 1].value.toFloat())
        }
        val dataSet =
            with(LineDataSet(values, "")) {
                setDrawHorizontalHighlightIndicator(false)
                setDrawVerticalHighlightIndicator(false)
                setDrawCircleHole(true)
                // Every line element is white, drawn without value labels, and filled under the
                // line with the gradient_progress_line_set drawable.
                setCircleHoleColor(ContextCompat.getColor(requireContext(), R.color.white))
                setColor(ContextCompat.getColor(requireContext(), R.color.white))
                setCircleColor(ContextCompat.getColor(requireContext(), R.color.white))
                setCircleHoleRadius(0f)
                setCircleRadius(3f)
                setValueTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white))
                setDrawValues(false)

                setFillDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.gradient_progress_line_set
                    )
                )
                setDrawFilled(true)
                this
            }

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(dataSet)
        val barChart = LineData(dataSets)

        val lineView = requireView().findViewById<LineChart>(ViewIds.lineChart)
        // setData lets the chart compute its axis range and viewport offsets, which the code below
        // then reads.
        lineView.setData(barChart)

        lineView.description.setEnabled(false)

        val layoutParams =
            requireView().findViewById<ConstraintLayout>(ViewIds.verticalLineContainerLayout)
                .layoutParams as ConstraintLayout.LayoutParams


        val topOffset = lineView.viewPortHandler.offsetTop()
        val bottomOffset = lineView.viewPortHandler.offsetBottom()

        requireView().findViewById<View>(ViewIds.viewBarGraph).visibility = View.INVISIBLE
        requireView().findViewById<View>(ViewIds.horizontalLimitLineBar).visibility = View.INVISIBLE

        // Insets the vertical-line container by the chart's top and bottom offsets, so it spans
        // only the plotted area.
        layoutParams.setMargins(0, topOffset.toInt(), 0, bottomOffset.toInt())
        requireView().findViewById<ConstraintLayout>(ViewIds.verticalLineContainerLayout).layoutParams = layoutParams

        val yAxis = lineView.axisLeft

        context?.let {
            yAxis.setAxisLineColor(ContextCompat.getColor(it, R.color.color_white))
        }
        // Both stay 0 when there is no goal or no points, and the axis then keeps the range
        // computed from the data.
        var maxValue = 0f
        var minValue = 0f
        // Widen the y-axis range so the goal value stays visible
        goalValue?.let {
            if (y.isNotEmpty()) {
                // Keeps the data range but extends it to at least 10 beyond the goal. For data 60
                // to 80 and goal 75, max(80, 85) gives 85 and min(60, 65) gives 60.
                maxValue = Math.max(yAxis.getAxisMaximum(), it + 10)
                minValue = Math.min(yAxis.getAxisMinimum(), it - 10)

                yAxis.setAxisMinimum(minValue)
                yAxis.setAxisMaximum(maxValue)
            }
        }
        lineView.xAxis.setTypeface(typeface)

        context?.let { yAxis.setTextSize(10f) }


        // Place the goal guideline relative to the y-axis range
        goalValue?.let {
            // Maps the goal to a fraction from the top of the range. With goal 75 on 60 to 85, 1
            // minus 15/25 gives 0.4, which is 40% down.
            val pos = 1 - ((it - minValue) / (maxValue - minValue))
            requireView().findViewById<Guideline>(ViewIds.glHorizontal).setGuidelinePercent(pos)
        }
        // The guideline is hidden after being positioned, so the computed position has no visible
        // effect.
        requireView().findViewById<Guideline>(ViewIds.glHorizontal).visibility = View.GONE

        // Redraws the chart with the new axis limits and styling.
        lineView.invalidate()
    }


    /**
     * Only the labels "per leg" and "Measurements" choose colours. Any other label, or a missing
     * context, leaves an empty colour array that is still handed to DrawableUtils.drawable.
     */
    private fun applyCardGradient(type: String) {
        var gradientColors = IntArray(0)
        if (type == "per leg") {
            context?.let {
                val startColor =
                    ContextCompat.getColor(
                        it,
                        R.color.nutrition_card_start_color
                    )
                val endColor =
                    ContextCompat.getColor(
                        it,
                        R.color.nutrition_card_end_color
                    )
                gradientColors = intArrayOf(startColor, endColor)
            }

        } else if (type == "Measurements") {
            context?.let {
                val startColor =
                    ContextCompat.getColor(
                        it,
                        R.color.weight_card_start_color
                    )
                val endColor =
                    ContextCompat.getColor(
                        it,
                        R.color.weight_card_end_color
                    )
                gradientColors = intArrayOf(startColor, endColor)
            }
        }
        // The top bar and the chart area get separate drawables built from the same colours, so
        // the two regions match.
        requireView().findViewById<ConstraintLayout>(ViewIds.topBarView)
            .background =
            DrawableUtils.drawable(
                gradientColors,
                GradientDrawable.Orientation.RIGHT_LEFT
            )

        requireView().findViewById<ConstraintLayout>(ViewIds.chartLayout)
            .background = DrawableUtils.drawable(
            gradientColors,
            GradientDrawable.Orientation.RIGHT_LEFT
        )
    }

    /**
     * Restores the container that viewInitialization hid, so the host's own content shows again
     * once this view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as HomeActivity).showFragmentContainer()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Back closes this screen through the activity's back handling.
            R.id.iv_back -> {
                activity?.onBackPressed()
            }

            R.id.topBarView -> {
                // Shows the newest point from viewModel.points, overwriting the header that
                // bindLogDetail filled. With no points, the click does nothing.
                val size = viewModel.points.size
                if (size > 0) {
                    showLatestWeight(
                        NumberFormatter.format(
                            viewModel.points[size - 1].value
                        ),
                        DateHelper.formatDate(
                            "yyyyMMdd",
                            "dd MMM yyyy",
                            viewModel.points[size - 1].date
                        )
                    )
                }
            }
        }

    }

    /**
     * The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. Each
     * emission rebinds the texts, replaces the list from viewModel.listItems, and stores the goal
     * before updateByViewType because showMeasurementChart reads goalValue.
     */
    private fun listenToViewModel() {
        viewModel.graphData.observe(viewLifecycleOwner) {
            bindLogDetail(it.measurementModel)
            rvAdapter.setData(viewModel.listItems.toMutableList())
            goalValue = it.goal
            updateByViewType(it.graphValues.toList())
        }

    }

}
