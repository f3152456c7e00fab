// Draws the app's charts with ECharts into #chart; the app calls these through javascript: URLs.
var myChart = echarts.init(document.getElementById('chart'));

// A line chart: its title, where the legend sits, the space above the plot, the legend names, the
// x axis labels and the series ({name, type, data}).
function createLineChart(title, legendPosition, gridTop, legend, xAxis, series) {
    myChart.setOption({
        title: {text: title, textStyle: {fontSize: 12}},
        tooltip: {trigger: 'axis'},
        legend: {data: legend, top: legendPosition},
        grid: {top: gridTop + 24, left: 48, right: 16, bottom: 24},
        xAxis: {type: 'category', boundaryGap: false, data: xAxis},
        yAxis: {type: 'value'},
        series: series
    }, true);
}

// A pie chart of [{name, value, tooltip}]; each slice shows its own tooltip text.
function createPieChart(data) {
    myChart.setOption({
        tooltip: {trigger: 'item', formatter: function (item) { return item.data.tooltip || item.name; }},
        legend: {top: 'top'},
        series: [{type: 'pie', radius: '60%', center: ['50%', '58%'], data: data}]
    }, true);
}
